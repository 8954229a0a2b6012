/*
 * Holds static setters that assign injected values to FragmentConfigNfc fields.
 * NfcConfigFragmentFactory.get() calls them after the Android injector is set.
 */
package com.quadaria.nfctemp.feature.template.config;

import dagger.Lazy;
import dagger.MembersInjector;

public abstract class NfcConfigMembersInjector implements MembersInjector<FragmentConfigNfc> {
  /**
   * Stores the unresolved Lazy, so the fragment fetches the value on first use.
   */
  public static void injectLazy(FragmentConfigNfc instance,
      Lazy fragmentTemplateEdit) {
    instance.fragmentTemplateEdit = fragmentTemplateEdit;
  }

  public static void injectNfcPresenter(FragmentConfigNfc instance, ConfigContract.NfcPresenter presenter) {
    instance.presenter = presenter;
  }
}

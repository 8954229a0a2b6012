/*
 * Holds static setters that assign injected values to FragmentConfigBle fields.
 * BleConfigFragmentFactory.get() calls them after the Android injector is set.
 */
package com.quadaria.nfctemp.feature.template.config;

import dagger.Lazy;
import dagger.MembersInjector;

public abstract class BleConfigMembersInjector implements MembersInjector<FragmentConfigBle> {
  /**
   * Stores the unresolved Lazy, so the fragment fetches the value on first use.
   */
  public static void injectLazy(FragmentConfigBle instance,
      Lazy fragmentTemplateEdit) {
    instance.fragmentTemplateEdit = fragmentTemplateEdit;
  }

  public static void injectBlePresenter(FragmentConfigBle instance, ConfigContract.BlePresenter presenter) {
    instance.presenter = presenter;
  }
}

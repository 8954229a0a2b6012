/*
 * Holds static setters that write injected values straight into FragmentTemplateEdit fields. The
 * class is abstract and its setters are called without an instance, in the order chosen by
 * TemplateEditFragmentFactory.get().
 */
package com.quadaria.nfctemp.feature.template;

import com.quadaria.nfctemp.feature.template.config.ConfigContract;

import dagger.Lazy;
import dagger.MembersInjector;

public abstract class TemplateEditMembersInjector implements MembersInjector<FragmentTemplateEdit> {
  /**
   * Stores the Lazy wrapper itself, not a resolved value, into fragmentConfigNfc.
   */
  public static void injectLazy(FragmentTemplateEdit instance,
      Lazy lazy) {
    instance.fragmentConfigNfc = lazy;
  }

  public static void injectBlePresenter(FragmentTemplateEdit instance,
      ConfigContract.BlePresenter blePresenter) {
    instance.blePresenter = blePresenter;
  }

  public static void injectPresenter(FragmentTemplateEdit instance, TemplateContract.Presenter presenter) {
    instance.templatePresenter = presenter;
  }
}

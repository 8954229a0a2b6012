/*
 * Builds a FragmentConfigBle and injects it from three providers given at construction. get()
 * creates the fragment, sets its Android injector, stores a Lazy around the raw provider, then
 * sets the BlePresenter, with BleConfigMembersInjector doing the last two writes. Each call
 * returns a new fragment.
 */
package com.quadaria.nfctemp.feature.template.config;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BleConfigFragmentFactory implements Factory<FragmentConfigBle> {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  /**
   * Raw provider that get() never resolves itself; it is only wrapped in a Lazy and stored in
   * fragmentTemplateEdit.
   */
  private final Provider lazyProvider;

  private final Provider<ConfigContract.BlePresenter> blePresenterProvider;

  public BleConfigFragmentFactory(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider lazyProvider,
      Provider<ConfigContract.BlePresenter> blePresenterProvider) {
    this.injectorProvider = injectorProvider;
    this.lazyProvider = lazyProvider;
    this.blePresenterProvider = blePresenterProvider;
  }

  @Override
  public FragmentConfigBle get() {
    FragmentConfigBle instance = newInstance();
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, injectorProvider.get());
    // A new DoubleCheck wrapper per fragment caches its first resolved value for that fragment
    // alone.
    BleConfigMembersInjector.injectLazy(instance, DoubleCheck.lazy(lazyProvider));
    BleConfigMembersInjector.injectBlePresenter(instance, blePresenterProvider.get());
    return instance;
  }

  /**
   * Static counterpart of the constructor, taking the providers in the same order.
   */
  public static BleConfigFragmentFactory create(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider lazyProvider,
      Provider<ConfigContract.BlePresenter> blePresenterProvider) {
    return new BleConfigFragmentFactory(injectorProvider, lazyProvider, blePresenterProvider);
  }

  public static FragmentConfigBle newInstance() {
    return new FragmentConfigBle();
  }
}

/*
 * Builds a FragmentConfigNfc and injects it from three providers given at construction. get()
 * creates the fragment, sets its Android injector, stores a Lazy around the raw provider, then
 * sets the NfcPresenter, with NfcConfigMembersInjector doing the last two writes. Each call
 * returns a new fragment.
 */
package com.quadaria.nfctemp.feature.template.config;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class NfcConfigFragmentFactory implements Factory<FragmentConfigNfc> {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  /**
   * Raw provider that get() never resolves itself; it is only wrapped in a Lazy and stored in
   * fragmentTemplateEdit.
   */
  private final Provider lazyProvider;

  private final Provider<ConfigContract.NfcPresenter> nfcPresenterProvider;

  public NfcConfigFragmentFactory(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider lazyProvider,
      Provider<ConfigContract.NfcPresenter> nfcPresenterProvider) {
    this.injectorProvider = injectorProvider;
    this.lazyProvider = lazyProvider;
    this.nfcPresenterProvider = nfcPresenterProvider;
  }

  @Override
  public FragmentConfigNfc get() {
    FragmentConfigNfc instance = newInstance();
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, injectorProvider.get());
    // A new DoubleCheck wrapper per fragment caches its first resolved value for that fragment
    // alone.
    NfcConfigMembersInjector.injectLazy(instance, DoubleCheck.lazy(lazyProvider));
    NfcConfigMembersInjector.injectNfcPresenter(instance, nfcPresenterProvider.get());
    return instance;
  }

  /**
   * Static counterpart of the constructor, taking the providers in the same order.
   */
  public static NfcConfigFragmentFactory create(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider lazyProvider,
      Provider<ConfigContract.NfcPresenter> nfcPresenterProvider) {
    return new NfcConfigFragmentFactory(injectorProvider, lazyProvider, nfcPresenterProvider);
  }

  public static FragmentConfigNfc newInstance() {
    return new FragmentConfigNfc();
  }
}

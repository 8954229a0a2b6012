/*
 * Builds a FragmentTemplateEdit and fills its injected members from four providers that are handed
 * over at construction. get() creates the fragment through newInstance, then sets the Android
 * injector, a Lazy wrapper, the BlePresenter and the template presenter in that order.
 * TemplateEditMembersInjector does the actual field writes. Every get() call produces a separate
 * fragment with its own Lazy wrapper.
 */
package com.quadaria.nfctemp.feature.template;

import com.quadaria.nfctemp.feature.template.config.ConfigContract;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class TemplateEditFragmentFactory implements Factory<FragmentTemplateEdit> {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  /**
   * Raw provider whose value is never fetched inside get(); it is only wrapped in a Lazy, so
   * resolution waits until the fragment first asks for it.
   */
  private final Provider lazyProvider;

  private final Provider<ConfigContract.BlePresenter> blePresenterProvider;

  private final Provider<TemplateContract.Presenter> presenterProvider;

  public TemplateEditFragmentFactory(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider lazyProvider,
      Provider<ConfigContract.BlePresenter> blePresenterProvider,
      Provider<TemplateContract.Presenter> presenterProvider) {
    this.injectorProvider = injectorProvider;
    this.lazyProvider = lazyProvider;
    this.blePresenterProvider = blePresenterProvider;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public FragmentTemplateEdit get() {
    // The fragment is built with its no-argument constructor before any injection, so every write
    // below targets this fresh instance.
    FragmentTemplateEdit instance = newInstance();
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, injectorProvider.get());
    // DoubleCheck.lazy makes a new caching wrapper on each call, so two fragments from this
    // factory never share a cached value; the wrapper is stored in fragmentConfigNfc.
    TemplateEditMembersInjector.injectLazy(instance, DoubleCheck.lazy(lazyProvider));
    TemplateEditMembersInjector.injectBlePresenter(instance, blePresenterProvider.get());
    TemplateEditMembersInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  /**
   * Static counterpart of the constructor, taking the same four providers in the same order.
   */
  public static TemplateEditFragmentFactory create(
      Provider<DispatchingAndroidInjector<Object>> injectorProvider, Provider lazyProvider,
      Provider<ConfigContract.BlePresenter> blePresenterProvider,
      Provider<TemplateContract.Presenter> presenterProvider) {
    return new TemplateEditFragmentFactory(
        injectorProvider, lazyProvider, blePresenterProvider, presenterProvider);
  }

  public static FragmentTemplateEdit newInstance() {
    return new FragmentTemplateEdit();
  }
}

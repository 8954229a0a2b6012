/*
 * Dagger factory for FragmentUs. get() constructs the fragment, then sets the Android injector
 * through the DaggerFragment injector and the presenter through FragmentUsMembersInjector. Both
 * providers are asked again on every get(), so each fragment receives whatever instance they hand
 * out at that moment. newInstance alone builds a fragment with nothing injected.
 */
package us;

import com.quadaria.nfctemp.feature.home.us.FragmentUs;
import home.upgrade.UpgradePresenter;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new FragmentUs on every get() call and sets its injected fields.
 */
public final class FragmentUsFactory implements Factory<FragmentUs> {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  private final Provider<UpgradePresenter> presenterProvider;

  public FragmentUsFactory(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider<UpgradePresenter> presenterProvider) {
    this.injectorProvider = injectorProvider;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public FragmentUs get() {
    FragmentUs instance = newInstance();
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, injectorProvider.get());
    FragmentUsMembersInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  /**
   * create only wraps the two providers; nothing is resolved until get().
   */
  public static FragmentUsFactory create(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider<UpgradePresenter> presenterProvider) {
    return new FragmentUsFactory(injectorProvider, presenterProvider);
  }

  public static FragmentUs newInstance() {
    return new FragmentUs();
  }
}

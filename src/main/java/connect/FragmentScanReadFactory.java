/*
 * Creates FragmentScanRead for the DI graph. get() constructs the fragment, sets the injector of
 * the DaggerFragment base, and then writes the BLE read presenter through
 * FragmentScanReadMembersInjector. The presenter provider is called on each get() rather than
 * wrapped in Lazy, so the presenter is ready before the fragment is returned.
 */
package connect;

import app.ble.BleReadPresenter;
import com.quadaria.nfctemp.feature.home.connect.FragmentScanRead;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new FragmentScanRead on every get() call and sets its injected fields.
 */
public final class FragmentScanReadFactory implements Factory<FragmentScanRead> {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  private final Provider<BleReadPresenter> presenterProvider;

  public FragmentScanReadFactory(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider<BleReadPresenter> presenterProvider) {
    this.injectorProvider = injectorProvider;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public FragmentScanRead get() {
    FragmentScanRead instance = newInstance();
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, injectorProvider.get());
    // The field written here sits in a class in another package, so FragmentScanRead must keep it
    // public.
    FragmentScanReadMembersInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  public static FragmentScanReadFactory create(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider<BleReadPresenter> presenterProvider) {
    return new FragmentScanReadFactory(injectorProvider, presenterProvider);
  }

  /**
   * Returns the fragment with its injected fields still null; only get() fills them.
   */
  public static FragmentScanRead newInstance() {
    return new FragmentScanRead();
  }
}

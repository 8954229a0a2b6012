/*
 * Creates FragmentNfcRead for the DI graph. get() constructs the fragment and sets the injector of
 * the DaggerFragment base. It then passes, through FragmentNfcReadMembersInjector, the BLE
 * scan-read page wrapped in DoubleCheck.lazy, plus the NFC read presenter fetched right away. So
 * each FragmentNfcRead gets its own presenter value at creation, while its FragmentScanRead is
 * built only on first use.
 */
package nfc;

import com.quadaria.nfctemp.feature.home.connect.nfc.FragmentNfcRead;
import com.quadaria.nfctemp.feature.home.connect.nfc.NfcContract;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new FragmentNfcRead on every get() call and sets its injected fields.
 */
public final class FragmentNfcReadFactory implements Factory<FragmentNfcRead> {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  /**
   * Held as a raw Provider. The Lazy made from it is typed only by injectScanReadFragment's
   * parameter, Lazy<FragmentScanRead>.
   */
  private final Provider scanReadFragmentProvider;

  private final Provider<NfcContract.ReadPresenter> presenterProvider;

  public FragmentNfcReadFactory(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider scanReadFragmentProvider,
      Provider<NfcContract.ReadPresenter> presenterProvider) {
    this.injectorProvider = injectorProvider;
    this.scanReadFragmentProvider = scanReadFragmentProvider;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public FragmentNfcRead get() {
    FragmentNfcRead instance = newInstance();
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, injectorProvider.get());
    // Memoizes the page: the first Lazy.get() calls the provider, and later calls return that same
    // FragmentScanRead.
    FragmentNfcReadMembersInjector.injectScanReadFragment(instance, DoubleCheck.lazy(scanReadFragmentProvider));
    FragmentNfcReadMembersInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  public static FragmentNfcReadFactory create(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider scanReadFragmentProvider,
      Provider<NfcContract.ReadPresenter> presenterProvider) {
    return new FragmentNfcReadFactory(injectorProvider, scanReadFragmentProvider, presenterProvider);
  }

  /**
   * Returns the fragment with its injected fields still null; only get() fills them.
   */
  public static FragmentNfcRead newInstance() {
    return new FragmentNfcRead();
  }
}

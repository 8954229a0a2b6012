/*
 * Creates FragmentNfcBook for the DI graph. get() constructs the fragment, sets the DaggerFragment
 * injector, and then calls FragmentNfcBookMembersInjector twice. It passes the BLE scan-config
 * page as a memoizing Lazy, and the NFC configure presenter resolved at once from its provider.
 * Because the page is Lazy, building FragmentNfcBook does not build a FragmentScanBook until that
 * Lazy is read.
 */
package nfc;

import com.quadaria.nfctemp.feature.home.connect.nfc.FragmentNfcBook;
import com.quadaria.nfctemp.feature.home.connect.nfc.NfcContract;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new FragmentNfcBook on every get() call and sets its injected fields.
 */
public final class FragmentNfcBookFactory implements Factory<FragmentNfcBook> {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  /**
   * Held as a raw Provider. The Lazy made from it is typed only by injectScanBookFragment's
   * parameter, Lazy<FragmentScanBook>.
   */
  private final Provider scanBookFragmentProvider;

  private final Provider<NfcContract.BookConfigPresenter> presenterProvider;

  public FragmentNfcBookFactory(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider scanBookFragmentProvider,
      Provider<NfcContract.BookConfigPresenter> presenterProvider) {
    this.injectorProvider = injectorProvider;
    this.scanBookFragmentProvider = scanBookFragmentProvider;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public FragmentNfcBook get() {
    FragmentNfcBook instance = newInstance();
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, injectorProvider.get());
    // DoubleCheck.lazy builds the FragmentScanBook on the first Lazy.get() and returns that same
    // instance afterwards.
    FragmentNfcBookMembersInjector.injectScanBookFragment(instance, DoubleCheck.lazy(scanBookFragmentProvider));
    // The presenter is resolved eagerly, once per get().
    FragmentNfcBookMembersInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  public static FragmentNfcBookFactory create(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider scanBookFragmentProvider,
      Provider<NfcContract.BookConfigPresenter> presenterProvider) {
    return new FragmentNfcBookFactory(injectorProvider, scanBookFragmentProvider, presenterProvider);
  }

  /**
   * Returns the fragment with its injected fields still null; only get() fills them.
   */
  public static FragmentNfcBook newInstance() {
    return new FragmentNfcBook();
  }
}

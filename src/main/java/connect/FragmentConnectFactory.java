/*
 * Creates FragmentConnect instances for the DI graph. get() builds a bare fragment through
 * newInstance(), then fills its fields one by one through the static setters in
 * FragmentConnectMembersInjector: first the injector field of the DaggerFragment base, then the
 * pages and presenters. The two BLE presenters are taken from their providers during get(). Each
 * of the four pages is only wrapped in DoubleCheck.lazy, so its provider is not asked for a
 * fragment until that Lazy is first read. The constructor and create() only store the seven
 * providers, so nothing is resolved before get().
 */
package connect;

import app.ble.BleReadPresenter;
import app.ble.BookConfigPresenterImpl;
import com.quadaria.nfctemp.feature.home.connect.FragmentConnect;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new FragmentConnect on every get() call and sets its injected fields; the page
 * providers are only wrapped as Lazy, not resolved here.
 */
public final class FragmentConnectFactory implements Factory<FragmentConnect> {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  /**
   * Held as a raw Provider. Its element type is fixed only by the parameter type of the injector
   * method it is later passed to.
   */
  private final Provider scanReadFragmentProvider;

  private final Provider scanBookFragmentProvider;

  private final Provider<BleReadPresenter> scanReadPresenterProvider;

  private final Provider<BookConfigPresenterImpl> scanBookPresenterProvider;

  private final Provider nfcReadFragmentProvider;

  private final Provider nfcBookFragmentProvider;

  public FragmentConnectFactory(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider scanReadFragmentProvider,
      Provider scanBookFragmentProvider,
      Provider<BleReadPresenter> scanReadPresenterProvider,
      Provider<BookConfigPresenterImpl> scanBookPresenterProvider,
      Provider nfcReadFragmentProvider,
      Provider nfcBookFragmentProvider) {
    this.injectorProvider = injectorProvider;
    this.scanReadFragmentProvider = scanReadFragmentProvider;
    this.scanBookFragmentProvider = scanBookFragmentProvider;
    this.scanReadPresenterProvider = scanReadPresenterProvider;
    this.scanBookPresenterProvider = scanBookPresenterProvider;
    this.nfcReadFragmentProvider = nfcReadFragmentProvider;
    this.nfcBookFragmentProvider = nfcBookFragmentProvider;
  }

  @Override
  public FragmentConnect get() {
    FragmentConnect instance = newInstance();
    // Fills the DispatchingAndroidInjector field of the DaggerFragment base, which that base
    // returns from androidInjector() to inject its child fragments.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, injectorProvider.get());
    // DoubleCheck.lazy memoizes the provider. The first Lazy.get() builds the page, and later
    // calls return that same instance, so a page whose Lazy is never read is never built.
    FragmentConnectMembersInjector.injectScanReadFragment(instance, DoubleCheck.lazy(scanReadFragmentProvider));
    FragmentConnectMembersInjector.injectScanBookFragment(instance, DoubleCheck.lazy(scanBookFragmentProvider));
    // Unlike the pages, the presenters are resolved right away, so every get() asks both presenter
    // providers for a value immediately.
    FragmentConnectMembersInjector.injectScanReadPresenter(instance, scanReadPresenterProvider.get());
    FragmentConnectMembersInjector.injectScanBookPresenter(instance, scanBookPresenterProvider.get());
    FragmentConnectMembersInjector.injectNfcReadFragment(instance, DoubleCheck.lazy(nfcReadFragmentProvider));
    FragmentConnectMembersInjector.injectNfcBookFragment(instance, DoubleCheck.lazy(nfcBookFragmentProvider));
    return instance;
  }

  public static FragmentConnectFactory create(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider scanReadFragmentProvider,
      Provider scanBookFragmentProvider,
      Provider<BleReadPresenter> scanReadPresenterProvider,
      Provider<BookConfigPresenterImpl> scanBookPresenterProvider,
      Provider nfcReadFragmentProvider,
      Provider nfcBookFragmentProvider) {
    // Only wraps the providers in a new factory; none of them is called here.
    return new FragmentConnectFactory(injectorProvider, scanReadFragmentProvider, scanBookFragmentProvider, scanReadPresenterProvider, scanBookPresenterProvider, nfcReadFragmentProvider, nfcBookFragmentProvider);
  }

  /**
   * Returns the fragment with every injected field still null; only get() fills them.
   */
  public static FragmentConnect newInstance() {
    return new FragmentConnect();
  }
}

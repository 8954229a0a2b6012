/*
 * Creates FragmentScanBook for the DI graph. get() constructs the fragment and sets the
 * DaggerFragment injector. It then passes two configure presenters through
 * FragmentScanBookMembersInjector: the BLE BookConfigPresenterImpl and one behind the
 * NfcContract.BookConfigPresenter interface. Both presenters are fetched from their providers
 * inside get(), not wrapped as Lazy, so each new fragment gets whatever the providers return at
 * that moment.
 */
package connect;

import app.ble.BookConfigPresenterImpl;
import com.quadaria.nfctemp.feature.home.connect.FragmentScanBook;
import com.quadaria.nfctemp.feature.home.connect.nfc.NfcContract;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new FragmentScanBook on every get() call and sets its injected fields.
 */
public final class FragmentScanBookFactory implements Factory<FragmentScanBook> {
  private final Provider<DispatchingAndroidInjector<Object>> injectorProvider;

  private final Provider<BookConfigPresenterImpl> scanBookPresenterProvider;

  /**
   * Asked for through the NfcContract interface, so the class actually injected is chosen by the
   * binding behind this provider, not here.
   */
  private final Provider<NfcContract.BookConfigPresenter> bookConfigPresenterProvider;

  public FragmentScanBookFactory(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider<BookConfigPresenterImpl> scanBookPresenterProvider,
      Provider<NfcContract.BookConfigPresenter> bookConfigPresenterProvider) {
    this.injectorProvider = injectorProvider;
    this.scanBookPresenterProvider = scanBookPresenterProvider;
    this.bookConfigPresenterProvider = bookConfigPresenterProvider;
  }

  @Override
  public FragmentScanBook get() {
    FragmentScanBook instance = newInstance();
    // Sets the injector that the DaggerFragment base hands to child fragments; it is fetched anew
    // on every get().
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, injectorProvider.get());
    FragmentScanBookMembersInjector.injectScanBookPresenter(instance, scanBookPresenterProvider.get());
    FragmentScanBookMembersInjector.injectBookConfigPresenter(instance, bookConfigPresenterProvider.get());
    return instance;
  }

  public static FragmentScanBookFactory create(Provider<DispatchingAndroidInjector<Object>> injectorProvider,
      Provider<BookConfigPresenterImpl> scanBookPresenterProvider,
      Provider<NfcContract.BookConfigPresenter> bookConfigPresenterProvider) {
    // Stores the three providers without calling any of them.
    return new FragmentScanBookFactory(injectorProvider, scanBookPresenterProvider, bookConfigPresenterProvider);
  }

  /**
   * Returns the fragment with its presenter fields still null; only get() fills them.
   */
  public static FragmentScanBook newInstance() {
    return new FragmentScanBook();
  }
}

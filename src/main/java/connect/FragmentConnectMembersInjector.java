/*
 * Static setters that FragmentConnectFactory.get() calls once each, right after constructing the
 * fragment. FragmentConnect lives in another package, so every field assigned here has to stay
 * public. Each setter is a plain assignment, so a second call replaces the earlier value.
 */
package connect;

import androidx.fragment.app.Fragment;
import app.ble.BleReadPresenter;
import app.ble.BookConfigPresenterImpl;
import com.quadaria.nfctemp.feature.home.connect.FragmentConnect;
import com.quadaria.nfctemp.feature.home.connect.nfc.FragmentNfcBook;
import com.quadaria.nfctemp.feature.home.connect.nfc.FragmentNfcRead;

import dagger.Lazy;
import dagger.MembersInjector;

/**
 * Writes FragmentConnect's injected fields directly: its four pages (BLE and NFC, read and
 * configure) as Lazy, and the two BLE presenters.
 */
public abstract class FragmentConnectMembersInjector implements MembersInjector<FragmentConnect> {
  /**
   * The two scan pages are typed as plain Fragment, so any Fragment binding fits. The two NFC
   * pages keep their concrete classes.
   */
  public static void injectScanReadFragment(FragmentConnect instance, Lazy<Fragment> fragmentScanRead) {
    instance.fragmentScanRead = fragmentScanRead;
  }

  public static void injectScanBookFragment(FragmentConnect instance, Lazy<Fragment> fragmentScanBook) {
    instance.fragmentScanBook = fragmentScanBook;
  }

  /**
   * The presenters arrive already built, not as Lazy, so they exist as soon as the fragment is
   * injected.
   */
  public static void injectScanReadPresenter(FragmentConnect instance, BleReadPresenter presenter) {
    instance.bleReadPresenter = presenter;
  }

  public static void injectScanBookPresenter(FragmentConnect instance, BookConfigPresenterImpl presenter) {
    instance.bleBookConfigPresenter = presenter;
  }

  public static void injectNfcReadFragment(FragmentConnect instance, Lazy<FragmentNfcRead> fragmentNfcRead) {
    instance.fragmentNfcRead = fragmentNfcRead;
  }

  public static void injectNfcBookFragment(FragmentConnect instance, Lazy<FragmentNfcBook> fragmentNfcBook) {
    instance.fragmentNfcBook = fragmentNfcBook;
  }
}

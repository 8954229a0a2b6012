/*
 * Called by FragmentScanBookFactory.get() once per new fragment. FragmentScanBook lives in another
 * package, so both fields it assigns must stay public.
 */
package connect;

import app.ble.BookConfigPresenterImpl;
import com.quadaria.nfctemp.feature.home.connect.FragmentScanBook;
import com.quadaria.nfctemp.feature.home.connect.nfc.NfcContract;

import dagger.MembersInjector;

/**
 * Writes FragmentScanBook's injected fields directly: the BLE configure presenter and the NFC one.
 */
public abstract class FragmentScanBookMembersInjector implements MembersInjector<FragmentScanBook> {
  /**
   * A plain assignment, so calling it again replaces the earlier presenter.
   */
  public static void injectScanBookPresenter(FragmentScanBook instance, BookConfigPresenterImpl presenter) {
    instance.bleBookConfigPresenter = presenter;
  }

  public static void injectBookConfigPresenter(FragmentScanBook instance, NfcContract.BookConfigPresenter presenter) {
    instance.nfcBookConfigPresenter = presenter;
  }
}

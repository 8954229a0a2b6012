/*
 * Called once per new fragment by FragmentNfcBookFactory.get(). It assigns the scan-config page as
 * a Lazy and the configure presenter as a built object.
 */
package nfc;

import com.quadaria.nfctemp.feature.home.connect.FragmentScanBook;
import com.quadaria.nfctemp.feature.home.connect.nfc.FragmentNfcBook;
import com.quadaria.nfctemp.feature.home.connect.nfc.NfcContract;

import dagger.Lazy;
import dagger.MembersInjector;

/**
 * Writes FragmentNfcBook's injected fields directly, so they must stay non-private.
 */
public abstract class FragmentNfcBookMembersInjector implements MembersInjector<FragmentNfcBook> {
  /**
   * A plain assignment; the FragmentScanBook behind the Lazy is created only when this Lazy is
   * first read.
   */
  public static void injectScanBookFragment(FragmentNfcBook instance, Lazy<FragmentScanBook> fragmentScanBook) {
    instance.fragmentScanBook = fragmentScanBook;
  }

  public static void injectPresenter(FragmentNfcBook instance, NfcContract.BookConfigPresenter presenter) {
    instance.bookConfigPresenter = presenter;
  }
}

/*
 * Called once per new fragment by FragmentNfcReadFactory.get(). It assigns the scan-read page as a
 * Lazy and the read presenter as a built object.
 */
package nfc;

import com.quadaria.nfctemp.feature.home.connect.FragmentScanRead;
import com.quadaria.nfctemp.feature.home.connect.nfc.FragmentNfcRead;
import com.quadaria.nfctemp.feature.home.connect.nfc.NfcContract;

import dagger.Lazy;
import dagger.MembersInjector;

/**
 * Writes FragmentNfcRead's injected fields directly, so they must stay non-private.
 */
public abstract class FragmentNfcReadMembersInjector implements MembersInjector<FragmentNfcRead> {
  /**
   * A plain assignment; a second call replaces the earlier Lazy.
   */
  public static void injectScanReadFragment(FragmentNfcRead instance, Lazy<FragmentScanRead> fragmentScanRead) {
    instance.fragmentScanRead = fragmentScanRead;
  }

  public static void injectPresenter(FragmentNfcRead instance, NfcContract.ReadPresenter presenter) {
    instance.readPresenter = presenter;
  }
}

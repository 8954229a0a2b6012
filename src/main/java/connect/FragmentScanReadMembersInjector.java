package connect;

import app.ble.BleReadPresenter;
import com.quadaria.nfctemp.feature.home.connect.FragmentScanRead;

import dagger.MembersInjector;

/**
 * Writes FragmentScanRead's injected field directly, so it must stay non-private.
 */
public abstract class FragmentScanReadMembersInjector implements MembersInjector<FragmentScanRead> {
  public static void injectPresenter(FragmentScanRead instance, BleReadPresenter presenter) {
    instance.bleReadPresenter = presenter;
  }
}

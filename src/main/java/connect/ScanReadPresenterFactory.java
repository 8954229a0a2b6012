package connect;

import app.ble.BleReadPresenter;

import dagger.internal.Factory;

/**
 * Builds the BLE read presenter of the connect tab's scan-read page (FragmentScanRead); a new
 * one on every get().
 */
public final class ScanReadPresenterFactory implements Factory<BleReadPresenter> {
  private static final ScanReadPresenterFactory INSTANCE = new ScanReadPresenterFactory();

  @Override
  public BleReadPresenter get() {
    return newInstance();
  }

  public static ScanReadPresenterFactory create() {
    return INSTANCE;
  }

  public static BleReadPresenter newInstance() {
    return new BleReadPresenter();
  }
}

package templateconfig;

import app.label.config.BlePresenterImpl;

import dagger.internal.Factory;

/**
 * Builds the ConfigContract.BlePresenter that writes a template to a label over BLE; a new one
 * on every get().
 */
public final class BlePresenterFactory implements Factory<BlePresenterImpl> {
  private static final BlePresenterFactory INSTANCE = new BlePresenterFactory();

  @Override
  public BlePresenterImpl get() {
    return newInstance();
  }

  public static BlePresenterFactory create() {
    return INSTANCE;
  }

  public static BlePresenterImpl newInstance() {
    return new BlePresenterImpl();
  }
}

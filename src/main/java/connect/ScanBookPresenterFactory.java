package connect;

import app.ble.BookConfigPresenterImpl;

import dagger.internal.Factory;

/**
 * Builds the BLE configure presenter of the connect tab's scan-config page (FragmentScanBook); a
 * new one on every get().
 */
public final class ScanBookPresenterFactory implements Factory<BookConfigPresenterImpl> {
  private static final ScanBookPresenterFactory INSTANCE = new ScanBookPresenterFactory();

  @Override
  public BookConfigPresenterImpl get() {
    return newInstance();
  }

  public static ScanBookPresenterFactory create() {
    return INSTANCE;
  }

  public static BookConfigPresenterImpl newInstance() {
    return new BookConfigPresenterImpl();
  }
}

package nfc;

import app.ralrivik.NfcReadPresenter;

import dagger.internal.Factory;

/**
 * Builds the NfcContract.ReadPresenter of the NFC read page; a new one on every get().
 */
public final class ReadPresenterFactory implements Factory<NfcReadPresenter> {
  private static final ReadPresenterFactory INSTANCE = new ReadPresenterFactory();

  @Override
  public NfcReadPresenter get() {
    return newInstance();
  }

  public static ReadPresenterFactory create() {
    return INSTANCE;
  }

  public static NfcReadPresenter newInstance() {
    return new NfcReadPresenter();
  }
}

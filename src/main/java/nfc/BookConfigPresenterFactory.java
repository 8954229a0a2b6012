package nfc;

import app.ralrivik.NfcBookConfigPresenter;

import dagger.internal.Factory;

/**
 * Builds the NfcContract.BookConfigPresenter of the NFC configure page; a new one on every get().
 */
public final class BookConfigPresenterFactory implements Factory<NfcBookConfigPresenter> {
  private static final BookConfigPresenterFactory INSTANCE = new BookConfigPresenterFactory();

  @Override
  public NfcBookConfigPresenter get() {
    return newInstance();
  }

  public static BookConfigPresenterFactory create() {
    return INSTANCE;
  }

  public static NfcBookConfigPresenter newInstance() {
    return new NfcBookConfigPresenter();
  }
}

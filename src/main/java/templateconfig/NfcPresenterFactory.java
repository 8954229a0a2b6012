package templateconfig;

import app.label.config.NfcPresenterImpl;

import dagger.internal.Factory;

/**
 * Builds the ConfigContract.NfcPresenter that writes a template to a label over NFC; a new one
 * on every get().
 */
public final class NfcPresenterFactory implements Factory<NfcPresenterImpl> {
  private static final NfcPresenterFactory INSTANCE = new NfcPresenterFactory();

  @Override
  public NfcPresenterImpl get() {
    return newInstance();
  }

  public static NfcPresenterFactory create() {
    return INSTANCE;
  }

  public static NfcPresenterImpl newInstance() {
    return new NfcPresenterImpl();
  }
}

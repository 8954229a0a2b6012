package localsearch;

import home.local.LocalLabelPresenter;

import dagger.internal.Factory;

/**
 * Builds the LocalContract presenter of the local labels tab (FragmentLocalLabels); a new one on
 * every get().
 */
public final class LocalPresenterFactory implements Factory<LocalLabelPresenter> {
  private static final LocalPresenterFactory INSTANCE = new LocalPresenterFactory();

  @Override
  public LocalLabelPresenter get() {
    return newInstance();
  }

  public static LocalPresenterFactory create() {
    return INSTANCE;
  }

  public static LocalLabelPresenter newInstance() {
    return new LocalLabelPresenter();
  }
}

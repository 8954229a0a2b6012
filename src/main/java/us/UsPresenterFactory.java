package us;

import home.upgrade.UpgradePresenter;

import dagger.internal.Factory;

/**
 * Builds the UpgradeContract presenter of the Me tab (FragmentUs); a new one on every get().
 */
public final class UsPresenterFactory implements Factory<UpgradePresenter> {
  private static final UsPresenterFactory INSTANCE = new UsPresenterFactory();

  @Override
  public UpgradePresenter get() {
    return newInstance();
  }

  public static UsPresenterFactory create() {
    return INSTANCE;
  }

  public static UpgradePresenter newInstance() {
    return new UpgradePresenter();
  }
}

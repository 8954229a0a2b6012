package cloudsearch;

import label.search.LabelSearchPresenter;

import dagger.internal.Factory;

/**
 * Builds the CloudContract presenter of the search results screen (FragmentSearchResults); a new
 * one on every get().
 */
public final class CloudSearchPresenterFactory implements Factory<LabelSearchPresenter> {
  private static final CloudSearchPresenterFactory INSTANCE = new CloudSearchPresenterFactory();

  @Override
  public LabelSearchPresenter get() {
    return newInstance();
  }

  public static CloudSearchPresenterFactory create() {
    return INSTANCE;
  }

  public static LabelSearchPresenter newInstance() {
    return new LabelSearchPresenter();
  }
}

package template;

import template.presenter.TemplatePresenter;

import dagger.internal.Factory;

/**
 * Builds the TemplateContract presenter of the template edit page (FragmentTemplateEdit); a new
 * one on every get().
 */
public final class TemplatePresenterFactory implements Factory<TemplatePresenter> {
  private static final TemplatePresenterFactory INSTANCE = new TemplatePresenterFactory();

  @Override
  public TemplatePresenter get() {
    return newInstance();
  }

  public static TemplatePresenterFactory create() {
    return INSTANCE;
  }

  public static TemplatePresenter newInstance() {
    return new TemplatePresenter();
  }
}

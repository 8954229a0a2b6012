/*
 * ActivityScoped Dagger subcomponent providing member injection for a TemplateActivity through
 * AndroidInjector.
 */
package com.quadaria.nfctemp.di;

import com.quadaria.nfctemp.feature.template.TemplateActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
@ActivityScoped
public interface ActivityBindingModule_TemplateActivity$TemplateActivitySubcomponent extends AndroidInjector<TemplateActivity> {

  /**
   * Given the TemplateActivity, the factory binds it and returns its injector.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<TemplateActivity> {}
}

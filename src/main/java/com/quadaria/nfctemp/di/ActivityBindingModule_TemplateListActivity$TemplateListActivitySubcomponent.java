/*
 * Dagger subcomponent, marked ActivityScoped, that injects the dependencies of a
 * TemplateListActivity.
 */
package com.quadaria.nfctemp.di;

import com.quadaria.nfctemp.feature.template.cache.TemplateListActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
@ActivityScoped
public interface ActivityBindingModule_TemplateListActivity$TemplateListActivitySubcomponent extends AndroidInjector<TemplateListActivity> {

  /**
   * The factory receives the TemplateListActivity instance and creates an injector bound to it.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<TemplateListActivity> {}
}

/*
 * Dagger subcomponent, marked ActivityScoped, that injects the dependencies of a HelpActivity.
 */
package com.quadaria.nfctemp.di;

import com.quadaria.nfctemp.feature.assist.help.HelpActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
@ActivityScoped
public interface ActivityBindingModule_HelpActivity$HelpActivitySubcomponent extends AndroidInjector<HelpActivity> {

  /**
   * Given a HelpActivity, the factory builds the injector that binds and fills it.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<HelpActivity> {}
}

/*
 * Declares the ActivityScoped Dagger subcomponent that injects the dependencies of a
 * HelpReadDataActivity.
 */
package com.quadaria.nfctemp.di;

import com.quadaria.nfctemp.feature.assist.help.HelpReadDataActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
@ActivityScoped
public interface ActivityBindingModule_HelpReadDataActivity$HelpReadDataActivitySubcomponent extends AndroidInjector<HelpReadDataActivity> {

  /**
   * Its factory takes the HelpReadDataActivity instance and builds an injector bound to it.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<HelpReadDataActivity> {}
}

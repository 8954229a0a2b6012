/*
 * Dagger subcomponent with the ActivityScoped annotation, providing member injection for
 * HelpConfigActivity.
 */
package com.quadaria.nfctemp.di;

import com.quadaria.nfctemp.feature.assist.help.HelpConfigActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
@ActivityScoped
public interface ActivityBindingModule_HelpConfigActivity$HelpConfigActivitySubcomponent extends AndroidInjector<HelpConfigActivity> {

  /**
   * Its create method accepts the HelpConfigActivity instance, binding it so other dependencies in
   * this graph can use it.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<HelpConfigActivity> {}
}

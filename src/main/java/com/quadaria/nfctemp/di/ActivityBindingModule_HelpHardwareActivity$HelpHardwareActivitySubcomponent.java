/*
 * Dagger subcomponent under ActivityScoped that performs member injection for a
 * HelpHardwareActivity.
 */
package com.quadaria.nfctemp.di;

import com.quadaria.nfctemp.feature.assist.help.HelpHardwareActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
@ActivityScoped
public interface ActivityBindingModule_HelpHardwareActivity$HelpHardwareActivitySubcomponent extends AndroidInjector<HelpHardwareActivity> {

  /**
   * Calling create with the activity binds that instance and yields the injector used on it.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<HelpHardwareActivity> {}
}

/*
 * Dagger subcomponent carrying the ActivityScoped annotation, whose AndroidInjector fills the
 * injected members of a HelpReadDataWifiActivity.
 */
package com.quadaria.nfctemp.di;

import com.quadaria.nfctemp.feature.assist.help.HelpReadDataWifiActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
@ActivityScoped
public interface ActivityBindingModule_HelpReadDataWifiActivity$HelpReadDataWifiActivitySubcomponent extends AndroidInjector<HelpReadDataWifiActivity> {

  /**
   * Given the activity instance, the factory binds it and returns the injector for it.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<HelpReadDataWifiActivity> {}
}

/*
 * Declares the ActivityScoped Dagger subcomponent that injects the dependencies of a
 * SettingsActivity.
 */
package com.quadaria.nfctemp.di;

import com.quadaria.nfctemp.feature.assist.SettingsActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
@ActivityScoped
public interface ActivityBindingModule_SettingsActivity$SettingsActivitySubcomponent extends AndroidInjector<SettingsActivity> {

  /**
   * Passing the SettingsActivity to create binds it and yields its injector.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<SettingsActivity> {}
}

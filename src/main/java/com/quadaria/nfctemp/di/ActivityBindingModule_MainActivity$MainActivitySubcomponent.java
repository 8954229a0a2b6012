/*
 * Dagger subcomponent marked ActivityScoped whose injector supplies the injected members of a
 * MainActivity.
 */
package com.quadaria.nfctemp.di;

import com.quadaria.nfctemp.feature.home.MainActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
@ActivityScoped
public interface ActivityBindingModule_MainActivity$MainActivitySubcomponent extends AndroidInjector<MainActivity> {

  /**
   * The factory binds the MainActivity passed to create and builds its injector.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<MainActivity> {}
}

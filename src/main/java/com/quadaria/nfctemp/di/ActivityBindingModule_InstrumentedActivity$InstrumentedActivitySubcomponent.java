/*
 * Dagger subcomponent, scoped with ActivityScoped, that injects an InstrumentedActivity as its own
 * activity type, separately from MainActivity.
 */
package com.quadaria.nfctemp.di;

import com.quadaria.nfctemp.coverage.InstrumentedActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
@ActivityScoped
public interface ActivityBindingModule_InstrumentedActivity$InstrumentedActivitySubcomponent extends AndroidInjector<InstrumentedActivity> {

  /**
   * Its create method binds the given InstrumentedActivity and returns the injector for it.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<InstrumentedActivity> {}
}

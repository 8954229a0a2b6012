/*
 * Dagger subcomponent with the ActivityScoped annotation whose injector fills the injected fields
 * of a StatisticsActivity.
 */
package com.quadaria.nfctemp.di;

import com.quadaria.nfctemp.feature.statistics.StatisticsActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
@ActivityScoped
public interface ActivityBindingModule_StatisticsActivity$StatisticsActivitySubcomponent extends AndroidInjector<StatisticsActivity> {

  /**
   * Its create method accepts the StatisticsActivity and builds the injector around that instance.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<StatisticsActivity> {}
}

/*
 * Dagger subcomponent under the ActivityScoped annotation whose AndroidInjector fills the injected
 * members of a CloudStatisticsActivity.
 */
package com.quadaria.nfctemp.di;

import com.quadaria.nfctemp.feature.statistics.cloud.CloudStatisticsActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
@ActivityScoped
public interface ActivityBindingModule_CloudStatisticsActivity$CloudStatisticsActivitySubcomponent extends AndroidInjector<CloudStatisticsActivity> {

  /**
   * The factory receives the activity itself, making it available as a binding inside this graph.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<CloudStatisticsActivity> {}
}

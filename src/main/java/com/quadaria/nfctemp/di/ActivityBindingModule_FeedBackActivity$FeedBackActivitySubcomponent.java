/*
 * Dagger subcomponent carrying the ActivityScoped annotation; its injector supplies the injected
 * members of a FeedBackActivity.
 */
package com.quadaria.nfctemp.di;

import com.quadaria.nfctemp.feature.assist.FeedBackActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
@ActivityScoped
public interface ActivityBindingModule_FeedBackActivity$FeedBackActivitySubcomponent extends AndroidInjector<FeedBackActivity> {

  /**
   * Passing the activity to create binds that instance within the subcomponent.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<FeedBackActivity> {}
}

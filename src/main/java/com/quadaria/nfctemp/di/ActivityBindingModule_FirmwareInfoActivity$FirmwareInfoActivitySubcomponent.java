/*
 * ActivityScoped Dagger subcomponent whose AndroidInjector performs member injection for a
 * FirmwareInfoActivity.
 */
package com.quadaria.nfctemp.di;

import com.quadaria.nfctemp.feature.statistics.FirmwareInfoActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
@ActivityScoped
public interface ActivityBindingModule_FirmwareInfoActivity$FirmwareInfoActivitySubcomponent extends AndroidInjector<FirmwareInfoActivity> {

  /**
   * The factory takes the FirmwareInfoActivity being injected and returns an injector built around
   * that instance.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<FirmwareInfoActivity> {}
}

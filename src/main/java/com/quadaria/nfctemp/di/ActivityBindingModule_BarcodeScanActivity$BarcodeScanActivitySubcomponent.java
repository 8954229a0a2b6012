/*
 * Dagger subcomponent, scoped with ActivityScoped, that performs member injection on a
 * BarcodeScanActivity.
 */
package com.quadaria.nfctemp.di;

import com.quadaria.nfctemp.feature.template.BarcodeScanActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
@ActivityScoped
public interface ActivityBindingModule_BarcodeScanActivity$BarcodeScanActivitySubcomponent extends AndroidInjector<BarcodeScanActivity> {

  /**
   * Its create method binds the given activity instance and returns the injector for it.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<BarcodeScanActivity> {}
}

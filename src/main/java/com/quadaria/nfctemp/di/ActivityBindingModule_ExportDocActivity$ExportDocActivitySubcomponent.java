/*
 * Declares the ActivityScoped Dagger subcomponent used to inject dependencies into an
 * ExportDocActivity instance.
 */
package com.quadaria.nfctemp.di;

import com.quadaria.nfctemp.feature.export.ExportDocActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
@ActivityScoped
public interface ActivityBindingModule_ExportDocActivity$ExportDocActivitySubcomponent extends AndroidInjector<ExportDocActivity> {

  /**
   * Factory creating one injector per ExportDocActivity passed to its create method.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<ExportDocActivity> {}
}

/*
 * ActivityScoped Dagger subcomponent whose injector populates the injected fields of a
 * HelpFindExcelActivity.
 */
package com.quadaria.nfctemp.di;

import com.quadaria.nfctemp.feature.assist.help.HelpFindExcelActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
@ActivityScoped
public interface ActivityBindingModule_HelpFindExcelActivity$HelpFindExcelActivitySubcomponent extends AndroidInjector<HelpFindExcelActivity> {

  /**
   * The factory binds the supplied HelpFindExcelActivity and returns the matching injector.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<HelpFindExcelActivity> {}
}

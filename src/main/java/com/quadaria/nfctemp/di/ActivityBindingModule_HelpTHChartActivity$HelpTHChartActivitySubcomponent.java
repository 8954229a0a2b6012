/*
 * ActivityScoped Dagger subcomponent providing member injection for a HelpTHChartActivity through
 * AndroidInjector.
 */
package com.quadaria.nfctemp.di;

import com.quadaria.nfctemp.feature.assist.help.HelpTHChartActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
@ActivityScoped
public interface ActivityBindingModule_HelpTHChartActivity$HelpTHChartActivitySubcomponent extends AndroidInjector<HelpTHChartActivity> {

  /**
   * The factory receives the HelpTHChartActivity being injected and binds it within this
   * subcomponent.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<HelpTHChartActivity> {}
}

/*
 * Declares the ActivityScoped Dagger subcomponent whose injector fills the injected members of a
 * WebHelpActivity.
 */
package com.quadaria.nfctemp.di;

import com.quadaria.nfctemp.feature.assist.WebHelpActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
@ActivityScoped
public interface ActivityBindingModule_WebHelpActivity$WebHelpActivitySubcomponent extends AndroidInjector<WebHelpActivity> {

  /**
   * Calling create with the WebHelpActivity binds that instance and returns its injector.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<WebHelpActivity> {}
}

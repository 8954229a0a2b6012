/*
 * The subcomponent name says SignIn, but it injects SignActivity, and it carries the
 * ActivityScoped annotation.
 */
package com.quadaria.nfctemp.di;

import com.quadaria.nfctemp.feature.sign.SignActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
@ActivityScoped
public interface ActivityBindingModule_SignInActivity$SignActivitySubcomponent extends AndroidInjector<SignActivity> {

  /**
   * The factory binds the given SignActivity instance and returns its injector.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<SignActivity> {}
}

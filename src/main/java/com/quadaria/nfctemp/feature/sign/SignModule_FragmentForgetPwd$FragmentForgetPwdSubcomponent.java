/*
 * Declares a FragmentScoped dagger.android subcomponent for FragmentForgetPwd; its Factory's
 * create(fragment) yields the injector that populates that fragment's injected fields.
 */
package com.quadaria.nfctemp.feature.sign;

import com.quadaria.nfctemp.di.FragmentScoped;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@FragmentScoped
@Subcomponent
public interface SignModule_FragmentForgetPwd$FragmentForgetPwdSubcomponent
        extends AndroidInjector<FragmentForgetPwd> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FragmentForgetPwd> { }
}

/*
 * Declares the FragmentScoped dagger.android subcomponent for FragmentConnect: calling
 * create(fragment) on its nested Factory yields an AndroidInjector, and inject(fragment) then sets
 * that fragment's injected fields.
 */
package com.quadaria.nfctemp.feature.home;

import com.quadaria.nfctemp.di.FragmentScoped;
import com.quadaria.nfctemp.feature.home.connect.FragmentConnect;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@FragmentScoped
@Subcomponent
public interface MainModule_FragmentConnect$FragmentConnectSubcomponent
        extends AndroidInjector<FragmentConnect> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FragmentConnect> { }
}

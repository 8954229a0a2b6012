/*
 * Declares the FragmentScoped dagger.android subcomponent for FragmentUs; the Factory's
 * create(fragment) builds the injector, and its inject(fragment) call populates that fragment's
 * fields.
 */
package com.quadaria.nfctemp.feature.home;

import com.quadaria.nfctemp.di.FragmentScoped;
import com.quadaria.nfctemp.feature.home.us.FragmentUs;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@FragmentScoped
@Subcomponent
public interface MainModule_FragmentUs$FragmentUsSubcomponent
        extends AndroidInjector<FragmentUs> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FragmentUs> { }
}

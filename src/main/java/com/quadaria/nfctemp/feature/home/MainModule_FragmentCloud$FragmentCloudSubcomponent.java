/*
 * Declares a FragmentScoped dagger.android subcomponent for FragmentCloud; the nested Factory's
 * create(fragment) returns an AndroidInjector whose inject(fragment) call populates that
 * fragment's injected fields.
 */
package com.quadaria.nfctemp.feature.home;

import com.quadaria.nfctemp.di.FragmentScoped;
import com.quadaria.nfctemp.feature.home.push.FragmentCloud;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@FragmentScoped
@Subcomponent
public interface MainModule_FragmentCloud$FragmentCloudSubcomponent
        extends AndroidInjector<FragmentCloud> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FragmentCloud> { }
}

/*
 * Declares a FragmentScoped dagger.android subcomponent injecting FragmentScanBook; the nested
 * Factory's create(fragment) returns the AndroidInjector whose inject call fills that fragment's
 * members.
 */
package com.quadaria.nfctemp.feature.home.connect;

import com.quadaria.nfctemp.di.FragmentScoped;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@FragmentScoped
@Subcomponent
public interface ConnectModule_FragmentScanConfig$FragmentScanBookSubcomponent
        extends AndroidInjector<FragmentScanBook> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FragmentScanBook> { }
}

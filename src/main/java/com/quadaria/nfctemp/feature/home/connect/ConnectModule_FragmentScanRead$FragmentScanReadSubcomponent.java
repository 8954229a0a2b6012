/*
 * Declares the FragmentScoped dagger.android subcomponent for FragmentScanRead; its Factory's
 * create(fragment) yields an injector, and inject(fragment) sets the fragment's injected fields.
 */
package com.quadaria.nfctemp.feature.home.connect;

import com.quadaria.nfctemp.di.FragmentScoped;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@FragmentScoped
@Subcomponent
public interface ConnectModule_FragmentScanRead$FragmentScanReadSubcomponent
        extends AndroidInjector<FragmentScanRead> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FragmentScanRead> { }
}

/*
 * Declares the FragmentScoped dagger.android subcomponent for FragmentNfcRead; the nested
 * Factory's create(fragment) returns an AndroidInjector whose inject(fragment) call fills that
 * fragment's injected members.
 */
package com.quadaria.nfctemp.feature.home.connect.nfc;

import com.quadaria.nfctemp.di.FragmentScoped;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@FragmentScoped
@Subcomponent
public interface NfcConnectModule_FragmentScanRead$FragmentNfcReadSubcomponent
        extends AndroidInjector<FragmentNfcRead> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FragmentNfcRead> { }
}

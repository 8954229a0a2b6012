/*
 * Declares a dagger.android subcomponent for FragmentNfcBook under the FragmentScoped scope;
 * create(fragment) on the nested Factory returns the injector that populates that fragment's
 * fields.
 */
package com.quadaria.nfctemp.feature.home.connect.nfc;

import com.quadaria.nfctemp.di.FragmentScoped;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@FragmentScoped
@Subcomponent
public interface NfcConnectModule_FragmentScanConfig$FragmentNfcBookSubcomponent
        extends AndroidInjector<FragmentNfcBook> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FragmentNfcBook> { }
}

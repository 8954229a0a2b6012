/*
 * Declares the FragmentScoped dagger.android subcomponent for FragmentSearchResults; the nested
 * Factory's create(fragment) returns an injector whose inject(fragment) call fills that fragment's
 * members.
 */
package com.quadaria.nfctemp.feature.search;

import com.quadaria.nfctemp.di.FragmentScoped;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@FragmentScoped
@Subcomponent
public interface SearchResultsModule_FragmentSearchResults$FragmentSearchResultsSubcomponent
        extends AndroidInjector<FragmentSearchResults> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FragmentSearchResults> { }
}

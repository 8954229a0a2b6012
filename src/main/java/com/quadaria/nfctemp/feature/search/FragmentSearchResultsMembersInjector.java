/*
 * Assigns the presenter by direct field access, so FragmentSearchResults.presenter must remain
 * visible inside this package.
 */
package com.quadaria.nfctemp.feature.search;

import dagger.MembersInjector;

public abstract class FragmentSearchResultsMembersInjector
        implements MembersInjector<FragmentSearchResults> {

    public static void injectPresenter(
            FragmentSearchResults instance, CloudContract.Presenter presenter) {
        instance.presenter = presenter;
    }
}

/*
 * Assigns the presenter by direct field access, so FragmentLocalLabels.presenter must remain
 * visible inside this package.
 */
package com.quadaria.nfctemp.feature.home.search;

import dagger.MembersInjector;

public abstract class FragmentLocalLabelsMembersInjector
        implements MembersInjector<FragmentLocalLabels> {

    public static void injectPresenter(
            FragmentLocalLabels instance, LocalContract.Presenter presenter) {
        instance.presenter = presenter;
    }
}

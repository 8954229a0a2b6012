/*
 * Builds fully injected FragmentSearchResults instances: get() creates one through newInstance(),
 * then sets its dagger.android injector and its CloudContract presenter from the two providers, in
 * that order.
 */
package com.quadaria.nfctemp.feature.search;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class FragmentSearchResultsFactory implements Factory<FragmentSearchResults> {
    private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

    private final Provider<CloudContract.Presenter> presenterProvider;

    public FragmentSearchResultsFactory(
            Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
            Provider<CloudContract.Presenter> presenterProvider) {
        this.androidInjectorProvider = androidInjectorProvider;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public FragmentSearchResults get() {
        // Each call makes a new fragment and asks both providers again; whether the presenter is
        // shared between fragments depends on how that provider is scoped.
        FragmentSearchResults instance = newInstance();
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
        FragmentSearchResultsMembersInjector.injectPresenter(instance, presenterProvider.get());
        return instance;
    }

    public static FragmentSearchResultsFactory create(
            Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
            Provider<CloudContract.Presenter> presenterProvider) {
        return new FragmentSearchResultsFactory(androidInjectorProvider, presenterProvider);
    }

    /**
     * Returns a bare fragment with neither member set; a caller using this directly must inject
     * both fields before the fragment is used.
     */
    public static FragmentSearchResults newInstance() {
        return new FragmentSearchResults();
    }
}

/*
 * Builds fully injected FragmentLocalLabels instances: get() creates one through newInstance(),
 * then sets its dagger.android injector and its LocalContract presenter from the two providers, in
 * that order.
 */
package com.quadaria.nfctemp.feature.home.search;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class FragmentLocalLabelsFactory implements Factory<FragmentLocalLabels> {
    private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

    private final Provider<LocalContract.Presenter> presenterProvider;

    public FragmentLocalLabelsFactory(
            Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
            Provider<LocalContract.Presenter> presenterProvider) {
        this.androidInjectorProvider = androidInjectorProvider;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public FragmentLocalLabels get() {
        // Each call makes a new fragment and asks both providers again; whether the presenter is
        // shared between fragments depends on how that provider is scoped.
        FragmentLocalLabels instance = newInstance();
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
        FragmentLocalLabelsMembersInjector.injectPresenter(instance, presenterProvider.get());
        return instance;
    }

    public static FragmentLocalLabelsFactory create(
            Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
            Provider<LocalContract.Presenter> presenterProvider) {
        return new FragmentLocalLabelsFactory(androidInjectorProvider, presenterProvider);
    }

    /**
     * Returns a bare fragment with neither member set; a caller using this directly must inject
     * both fields before the fragment is used.
     */
    public static FragmentLocalLabels newInstance() {
        return new FragmentLocalLabels();
    }
}

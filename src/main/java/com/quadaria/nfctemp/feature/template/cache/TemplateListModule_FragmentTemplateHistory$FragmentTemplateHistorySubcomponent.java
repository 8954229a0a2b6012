/*
 * Declares a fragment-scoped Dagger subcomponent that injects the members of a
 * FragmentTemplateHistory, created through its nested AndroidInjector factory, one per fragment.
 */
package com.quadaria.nfctemp.feature.template.cache;

import com.quadaria.nfctemp.di.FragmentScoped;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@FragmentScoped
@Subcomponent
public interface TemplateListModule_FragmentTemplateHistory$FragmentTemplateHistorySubcomponent extends AndroidInjector<FragmentTemplateHistory> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FragmentTemplateHistory> {}
}

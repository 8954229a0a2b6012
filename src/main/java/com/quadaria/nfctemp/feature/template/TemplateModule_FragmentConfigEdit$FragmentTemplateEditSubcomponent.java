/*
 * Declares a fragment-scoped Dagger subcomponent that injects the members of a
 * FragmentTemplateEdit, created through its nested AndroidInjector factory, one per fragment.
 */
package com.quadaria.nfctemp.feature.template;

import com.quadaria.nfctemp.di.FragmentScoped;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@FragmentScoped
@Subcomponent
public interface TemplateModule_FragmentConfigEdit$FragmentTemplateEditSubcomponent extends AndroidInjector<FragmentTemplateEdit> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FragmentTemplateEdit> {}
}

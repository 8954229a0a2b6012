/*
 * Declares a fragment-scoped Dagger subcomponent that injects the members of a FragmentConfigNfc,
 * created through its nested AndroidInjector factory, one per fragment.
 */
package com.quadaria.nfctemp.feature.template;

import com.quadaria.nfctemp.di.FragmentScoped;
import com.quadaria.nfctemp.feature.template.config.FragmentConfigNfc;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@FragmentScoped
@Subcomponent
public interface TemplateModule_FragmentConfigNfc$FragmentConfigNfcSubcomponent extends AndroidInjector<FragmentConfigNfc> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FragmentConfigNfc> {}
}

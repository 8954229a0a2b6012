/*
 * Declares a fragment-scoped Dagger subcomponent that injects the members of a FragmentConfigBle,
 * created through its nested AndroidInjector factory, one per fragment.
 */
package com.quadaria.nfctemp.feature.template;

import com.quadaria.nfctemp.di.FragmentScoped;
import com.quadaria.nfctemp.feature.template.config.FragmentConfigBle;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@FragmentScoped
@Subcomponent
public interface TemplateModule_FragmentConfigBle$FragmentConfigBleSubcomponent extends AndroidInjector<FragmentConfigBle> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FragmentConfigBle> {}
}

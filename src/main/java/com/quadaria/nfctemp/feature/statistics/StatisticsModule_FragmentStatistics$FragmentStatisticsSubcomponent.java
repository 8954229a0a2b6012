/*
 * Declares a fragment-scoped Dagger subcomponent that injects the members of a FragmentStatistics,
 * built through its nested AndroidInjector factory.
 */
package com.quadaria.nfctemp.feature.statistics;

import com.quadaria.nfctemp.di.FragmentScoped;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@FragmentScoped
@Subcomponent
public interface StatisticsModule_FragmentStatistics$FragmentStatisticsSubcomponent extends AndroidInjector<FragmentStatistics> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FragmentStatistics> {}
}

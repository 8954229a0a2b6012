/*
 * Declares a fragment-scoped Dagger subcomponent that injects the members of a
 * FragmentCloudStatistics, built through its nested AndroidInjector factory, one per fragment
 * instance.
 */
package com.quadaria.nfctemp.feature.statistics.cloud;

import com.quadaria.nfctemp.di.FragmentScoped;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@FragmentScoped
@Subcomponent
public interface StatisticsCloudModule_FragmentCloudStatistics$FragmentCloudStatisticsSubcomponent extends AndroidInjector<FragmentCloudStatistics> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FragmentCloudStatistics> {}
}

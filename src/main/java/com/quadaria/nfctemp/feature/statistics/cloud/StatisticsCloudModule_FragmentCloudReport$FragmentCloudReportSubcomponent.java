/*
 * Declares a fragment-scoped Dagger subcomponent that injects the members of a
 * FragmentCloudReport, built through its nested AndroidInjector factory, one per fragment.
 */
package com.quadaria.nfctemp.feature.statistics.cloud;

import com.quadaria.nfctemp.di.FragmentScoped;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@FragmentScoped
@Subcomponent
public interface StatisticsCloudModule_FragmentCloudReport$FragmentCloudReportSubcomponent extends AndroidInjector<FragmentCloudReport> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FragmentCloudReport> {}
}

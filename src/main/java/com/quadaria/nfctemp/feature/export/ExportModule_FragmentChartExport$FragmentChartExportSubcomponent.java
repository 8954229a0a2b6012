/*
 * Declares the dagger.android subcomponent for FragmentChartExport, tagged FragmentScoped; its
 * Factory's create(fragment) returns an injector whose inject call fills that fragment's members.
 */
package com.quadaria.nfctemp.feature.export;

import com.quadaria.nfctemp.di.FragmentScoped;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@FragmentScoped
@Subcomponent
public interface ExportModule_FragmentChartExport$FragmentChartExportSubcomponent
        extends AndroidInjector<FragmentChartExport> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FragmentChartExport> { }
}

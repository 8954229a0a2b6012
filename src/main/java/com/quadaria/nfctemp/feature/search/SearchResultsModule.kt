/*
 * Dagger module interface for the search feature that declares no bindings.
 */
package com.quadaria.nfctemp.feature.search

import dagger.Module

@Module
interface SearchResultsModule {

}

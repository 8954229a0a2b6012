/*
 * Declares an empty Dagger module that contributes no bindings.
 */
package com.quadaria.nfctemp.feature.export

import dagger.Module

@Module
interface ExportModule

/*
 * Singleton Dagger component that injects CurApp. Its builder takes the Application, and build()
 * returns the component.
 */
package com.quadaria.nfctemp.di

import android.app.Application
import com.quadaria.nfctemp.main.CurApp
import dagger.Component
import dagger.android.AndroidInjector
import javax.inject.Singleton

@Singleton
@Component
interface AppComponent : AndroidInjector<CurApp> {

    @Component.Builder
    interface Builder {

        fun build(): AppComponent

        fun application(application: Application?): Builder
    }
}

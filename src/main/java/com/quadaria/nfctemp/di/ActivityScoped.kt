package com.quadaria.nfctemp.di

import javax.inject.Scope

@kotlin.annotation.MustBeDocumented
@Scope
@Retention(AnnotationRetention.RUNTIME)
/**
 * A scoping annotation to specify a binding or an evtApi method should be scoped to an activity
 * lifecycle.
 */
annotation class ActivityScoped

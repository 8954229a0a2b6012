package com.quadaria.nfctemp.di

import javax.inject.Scope

/**
 * Limited to classes and functions, that is injectable types or provider methods.
 */
@Scope
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
/**
 * A scoping annotation to specify a binding or an evtApi method should be scoped to a fragment
 * lifecycle.
 */
annotation class FragmentScoped

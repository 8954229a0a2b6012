/*
 * Declares no members, and the interface itself does not use T.
 */
package com.quadaria.nfctemp.feature.contract

interface BaseView<T>

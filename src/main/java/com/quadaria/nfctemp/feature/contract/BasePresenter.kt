package com.quadaria.nfctemp.feature.contract

/**
 * T only marks the view type. attachView takes Any, so nothing here checks it.
 */
interface BasePresenter<in T> {
    fun start()
    fun attachView(view: Any)
}

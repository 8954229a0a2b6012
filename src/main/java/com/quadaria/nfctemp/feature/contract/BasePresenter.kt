package com.quadaria.nfctemp.feature.contract

/**
 * T is the view type the presenter drives; each presenter attaches its own contract's View.
 */
interface BasePresenter<in T> {
    fun detachView()
    fun attachView(view: T)
}

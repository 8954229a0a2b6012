/*
 * Base for Dagger-injected fragments. onAttach stores the host as an AppCompatActivity and opens a
 * fresh CompositeDisposable, and onDestroyView disposes it and calls the overridable clearCache.
 * addDisposable recreates the container if it was dropped, so subscriptions added after the view
 * is destroyed are held until the next destroy.
 */
package com.quadaria.nfctemp.feature.base

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import app.label.util.ToastUtil
import dagger.android.support.DaggerFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : DaggerFragment() {
    private var disposables: CompositeDisposable? = null
    protected lateinit var hostActivity: AppCompatActivity
    open var cache: MutableMap<Any, Any> = mutableMapOf()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an AppCompatActivity, or this cast throws; hostActivity stays unset
        // until this line runs.
        hostActivity = context as AppCompatActivity
        disposables = CompositeDisposable()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearDisposables()
        clearCache()
    }

    private fun clearDisposables() {
        // The disposed container is dropped; the next addDisposable or onAttach creates a fresh
        // one.
        disposables?.dispose()
        disposables = null
    }

    open fun clearCache() {
        cache.clear()
    }

    fun addDisposable(mDisposable: Disposable) {
        (disposables ?: CompositeDisposable().also { disposables = it }).add(mDisposable)
    }

    fun isViewAttached(): Boolean {
        return !isRemoving && view != null
    }

    protected fun showToast(@StringRes stringId: Int) = ToastUtil.showToast(stringId)

    protected fun showToastMessage(str: String) = ToastUtil.showToastMessage(str)

    protected fun registerEventBus() {
        EventBus.getDefault().register(this)
    }

    protected fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }
}

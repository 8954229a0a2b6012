/*
 * Works like BaseFragment but is built on QMUIFragment and has no isViewAttached or toast helpers.
 * onAttach sets hostActivity and a new CompositeDisposable, and onDestroyView disposes that
 * container and runs clearCache.
 */
package com.quadaria.nfctemp.feature.base

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.qmuiteam.qmui.arch.QMUIFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

abstract class QMUIBaseFragment : QMUIFragment() {
    private var disposables: CompositeDisposable? = null
    protected lateinit var hostActivity: AppCompatActivity
    open var cache: MutableMap<Any, Any> = mutableMapOf()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostActivity = context as AppCompatActivity
        disposables = CompositeDisposable()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearDisposables()
        clearCache()
    }

    private fun clearDisposables() {
        disposables?.dispose()
        disposables = null
    }

    open fun clearCache() {
        cache.clear()
    }

    /**
     * Once onDestroyView has nulled the container, this creates a new one, which is disposed only
     * at the next onDestroyView.
     */
    fun addDisposable(mDisposable: Disposable) {
        (disposables ?: CompositeDisposable().also { disposables = it }).add(mDisposable)
    }

    /**
     * Pair each call with unregisterEventBus.
     */
    protected fun registerEventBus() {
        EventBus.getDefault().register(this)
    }

    protected fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }
}

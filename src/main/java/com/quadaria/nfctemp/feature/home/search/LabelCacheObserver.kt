/*
 * Receives the alarm check result for one label, delivered on the main thread by
 * LabelCacheAdapter, and stores it as the item's tempState. It then signals the adapter's
 * labelSubject so the throttled subscription redraws the list; errors are only printed.
 */
package com.quadaria.nfctemp.feature.home.search

import app.humidity.CheckResult
import com.quadaria.nfctemp.feature.home.connect.adapter.LabelState
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class LabelCacheObserver(
    private val labelItem: LabelState,
    private val adapter: LabelCacheAdapter
) : Observer<CheckResult> {

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onComplete() {}

    override fun onNext(t: CheckResult) {
        handleResult(t)
    }

    override fun onSubscribe(d: Disposable) {}

    private fun handleResult(t: CheckResult) {
        labelItem.tempState = t
        adapter.labelSubject.onNext(t.value.toLong())
    }
}

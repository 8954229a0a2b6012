package com.quadaria.nfctemp.feature.home.search

import android.os.Handler
import android.os.Looper
import android.widget.Filter
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import kotlin.concurrent.thread

/**
 * Filter as Android runs it: performFiltering on a worker thread, publishResults posted back to
 * the main thread (Robolectric's own ShadowFilter does both on the calling thread, where Room
 * refuses the search's query).
 */
@Implements(Filter::class)
class ShadowWorkerFilter {
    @RealObject
    lateinit var realFilter: Filter

    @Implementation
    protected fun filter(constraint: CharSequence?, listener: Filter.FilterListener?) {
        val resultsClass = Class.forName("android.widget.Filter\$FilterResults")
        thread {
            val results = try {
                ReflectionHelpers.callInstanceMethod<Any>(
                    realFilter, "performFiltering", ClassParameter.from(CharSequence::class.java, constraint)
                )
            } catch (e: Exception) {
                ReflectionHelpers.newInstance(resultsClass)
            }
            Handler(Looper.getMainLooper()).post {
                ReflectionHelpers.callInstanceMethod<Any>(
                    realFilter, "publishResults", ClassParameter.from(CharSequence::class.java, constraint),
                    ClassParameter.from(resultsClass, results)
                )
                listener?.onFilterComplete(ReflectionHelpers.getField(results, "count"))
                published++
            }
        }
    }

    companion object {
        /** Filter results published so far (the main thread counts them). */
        var published = 0
    }
}

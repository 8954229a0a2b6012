/*
 * Provides a static Context extension that resolves a color resource to its color int through
 * ContextCompat, which also works on API levels that lack Context.getColor.
 */
package app.util3

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

abstract class ContextColorUtils {
    companion object {
        @JvmStatic
        fun Context.getColor(@ColorRes resId: Int) = ContextCompat.getColor(this, resId)
    }
}

package app.label.util

import android.content.Context

object ScreenUtils {

    /**
     * Width of the display in pixels, which the dialogs take a share of.
     */
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}

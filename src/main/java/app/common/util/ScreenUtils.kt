package app.common.util

import android.content.Context

/** Screen-size helpers, in pixels of the current orientation. */
object ScreenUtils {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun scaledSize(size: Int, ratio: Float): Int = (size * ratio).toInt()
}

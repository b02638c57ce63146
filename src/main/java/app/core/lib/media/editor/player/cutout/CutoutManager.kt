package app.core.lib.media.editor.player.cutout

import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.view.ViewGroup
import app.core.lib.media.editor.player.cutout.util.CutoutFlags

/** Holds the notch strategy picked once for this device. */
class CutoutManager {
    var strategy: CutoutStrategy? = null

    companion object {
        @Volatile
        var instance: CutoutManager? = null
        val sdkVersion: Int = Build.VERSION.SDK_INT
    }
}

/**
 * Moves the content clear of a notch (down in portrait, to the end in landscape) by the size a
 * strategy measures its own way; [applyTo]'s listener hears the size in px.
 */
abstract class CutoutStrategy {
    protected abstract fun notchSize(activity: Activity): Int

    protected open fun allowDrawInCutout(activity: Activity) {}

    fun applyTo(activity: Activity, listener: ((Int) -> Unit)?) {
        if (!CutoutFlags.enabled) return
        allowDrawInCutout(activity)
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        content.post {
            val size = notchSize(activity)
            val child = content.getChildAt(0) ?: return@post
            if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                child.setPaddingRelative(size, child.paddingTop, child.paddingEnd, child.paddingBottom)
            } else {
                child.setPadding(child.paddingLeft, size, child.paddingRight, child.paddingBottom)
            }
            listener?.invoke(size)
        }
    }

    protected fun statusBarHeight(activity: Activity): Int = activity.resources.run {
        getIdentifier("status_bar_height", "dimen", "android").let { if (it > 0) getDimensionPixelSize(it) else 0 }
    }
}

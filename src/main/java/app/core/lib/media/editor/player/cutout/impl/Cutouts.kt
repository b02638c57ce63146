package app.core.lib.media.editor.player.cutout.impl

import android.annotation.TargetApi
import android.app.Activity
import android.os.Build
import android.view.WindowManager
import app.core.lib.media.editor.player.cutout.CutoutStrategy

/** No notch API (below Android 8, unknown vendor): nothing to move clear of. */
class DefaultCutout : CutoutStrategy() {
    override fun notchSize(activity: Activity) = 0
}

/** Android 9+: the cutout the system reports. */
@TargetApi(Build.VERSION_CODES.P)
open class PieCutout : CutoutStrategy() {
    override fun allowDrawInCutout(activity: Activity) {
        activity.window.attributes = activity.window.attributes.apply {
            layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }

    override fun notchSize(activity: Activity): Int {
        val c = activity.window.decorView.rootWindowInsets?.displayCutout ?: return 0
        return maxOf(c.safeInsetTop, c.safeInsetLeft, c.safeInsetRight)
    }
}

/** Android 9+ on Huawei/Honor: the vendor size when the system reports none. */
class PieSpecialCutout : PieCutout() {
    override fun notchSize(activity: Activity) = super.notchSize(activity).takeIf { it > 0 } ?: huaweiNotch()
}

/** Android 8 on Huawei/Honor. */
class OreoSpecialCutout : CutoutStrategy() {
    override fun notchSize(activity: Activity) = huaweiNotch()
}

/** MIUI: the system `notch_height` dimen. */
class MiuiCutout : CutoutStrategy() {
    override fun notchSize(activity: Activity) = activity.resources.run {
        getIdentifier("notch_height", "dimen", "android").let { if (it > 0) getDimensionPixelSize(it) else 0 }
    }
}

/** Vivo: feature 0x20 marks a notch as tall as the status bar. */
class VivoCutout : CutoutStrategy() {
    override fun notchSize(activity: Activity): Int {
        val notch = runCatching {
            Class.forName("android.util.FtFeature").getMethod("isFeatureSupport", Int::class.javaPrimitiveType)
                .invoke(null, 0x20) as Boolean
        }.getOrDefault(false)
        return if (notch) statusBarHeight(activity) else 0
    }
}

/** Oppo: the heteromorphism feature marks an 80 px notch. */
class OppoCutout : CutoutStrategy() {
    override fun notchSize(activity: Activity) =
        if (activity.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")) 80 else 0
}

/** Samsung on Android 8: a built-in cutout spec means a notch as tall as the status bar. */
class SamsungCutout : CutoutStrategy() {
    override fun notchSize(activity: Activity): Int {
        val id = activity.resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android")
        return if (id > 0 && activity.resources.getString(id).isNotEmpty()) statusBarHeight(activity) else 0
    }
}

private fun huaweiNotch(): Int = runCatching {
    (Class.forName("com.huawei.android.util.HwNotchSizeUtil").getMethod("getNotchSize").invoke(null) as IntArray)[1]
}.getOrDefault(0)

package app.core.lib.media.editor.player.cutout.util

import android.os.Build

/** Whether the player moves its content clear of a notch. */
object CutoutFlags {
    @Volatile
    var enabled = false
}

/** Huawei and Honor devices with a notch, whose size only the vendor API gives. */
class DeviceChecker {
    fun isSpecialDevice(): Boolean =
        (Build.MANUFACTURER.equals("huawei", true) || Build.MANUFACTURER.equals("honor", true)) && runCatching {
            Class.forName("com.huawei.android.util.HwNotchSizeUtil").getMethod("hasNotchInScreen").invoke(null) as Boolean
        }.getOrDefault(false)

    companion object {
        @Volatile
        var instance: DeviceChecker? = null
    }
}

/** Reads system properties (vendor OS names) through android.os.SystemProperties. */
class SystemProperties private constructor(private val get: java.lang.reflect.Method) {
    fun getProperty(key: String): String? = runCatching { get.invoke(null, key) as String? }.getOrNull()

    companion object {
        private val shared by lazy {
            runCatching { SystemProperties(Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)) }
                .getOrNull()
        }

        @JvmStatic
        fun getInstance(): SystemProperties? = shared
    }
}

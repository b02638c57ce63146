package app.ui.dialog

import android.util.Log

/** The app's log gate: messages below [level] are dropped. */
object LogUtil {
    const val TAG = "ScreenRecorder"

    @JvmStatic
    var level = Log.DEBUG

    @JvmStatic
    fun isLoggable(level: Int): Boolean = level >= this.level

    @JvmStatic
    fun d(tag: String, msg: String) {
        if (isLoggable(Log.DEBUG)) Log.d(tag, msg)
    }

    @JvmStatic
    fun e(t: Throwable?, msg: String, vararg args: Any?) {
        if (isLoggable(Log.ERROR)) Log.e(TAG, if (args.isEmpty()) msg else "$msg ${args.joinToString()}", t)
    }

    /** A caught error that the app goes on from. */
    @JvmStatic
    fun logException(t: Throwable) = e(t, "exception")
}

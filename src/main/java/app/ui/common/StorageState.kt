package app.ui.common

import android.os.Environment
import android.util.Log

/** Whether the shared storage can be written (mounted read/write). */
object StorageState {
    fun isWritable(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
}

/** Reports a handled error: logged, and counted as an analytics event. */
object ErrorReporter {
    fun report(tag: String, message: String) {
        Log.e(tag, message)
        app.ui.dialog.analytics.Analytics.logEvent("non_fatal_error")
    }
}

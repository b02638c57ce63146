package app.main.core.recorder.control.service

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

/** Sends the recorder service its actions. */
object RecorderServiceLauncher {
    const val ACTION_START = "com.synerix.android.screenrecord.action.START"
    const val ACTION_PAUSE = "com.synerix.android.screenrecord.action.PAUSE"
    const val ACTION_RESUME = "com.synerix.android.screenrecord.action.RESUME"
    const val ACTION_STOP = "com.synerix.android.screenrecord.action.STOP"
    const val ACTION_SCREENSHOT = "com.synerix.android.screenrecord.action.SCREENSHOT"

    /** The MediaProjection consent result (an Intent). */
    const val EXTRA_DATA = "extra_data"

    /** START and SCREENSHOT need [data], the projection consent result, and run in the foreground. */
    fun startAction(context: Context, action: String, data: Intent?) {
        val intent = Intent(context, RecorderService::class.java).setAction(action).putExtra(EXTRA_DATA, data)
        if (action == ACTION_START || action == ACTION_SCREENSHOT) {
            ContextCompat.startForegroundService(context, intent)
        } else {
            context.startService(intent)
        }
    }

    /** Asks for the screen-capture consent, then starts recording (or takes a screenshot). */
    fun requestStart(context: Context) = request(context, ACTION_START)

    fun requestScreenshot(context: Context) = request(context, ACTION_SCREENSHOT)

    private fun request(context: Context, action: String) = context.startActivity(
        Intent(context, ProjectionRequestActivity::class.java).setAction(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
}

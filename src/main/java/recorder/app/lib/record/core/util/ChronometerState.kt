package recorder.app.lib.record.core.util

import android.os.SystemClock
import com.capture.android.recorder.base.data.state.RecorderStatus
import com.synerix.android.recorder.base.widget.Chronometer

/**
 * Shows the recording time on a chronometer: [Chronometer.STATE_RUNNING] ticks, any other state
 * stands still at the time recorded so far (0 when not recording).
 */
fun Chronometer.setChronometerState(state: Int) {
    base = SystemClock.elapsedRealtime() - RecorderStatus.elapsedMs()
    if (state == Chronometer.STATE_RUNNING) {
        alpha = 1f
        start()
    } else {
        stop()
    }
}

/*
 * Floating countdown window whose start method counts down on the main handler by re-posting a
 * single Runnable every second, with the remaining count kept in a local that the Runnable
 * captures.
 */
package recorder.app.lib.record.core.ui.floating.window.view

import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import recorder.app.lib.record.core.StringHelper
import recorder.app.lib.record.core.ui.floating.window.anim.ViewAnimator
import recorder.app.lib.record.core.ui.floating.window.base.BaseFloatWinView
import recorder.app.lib.record.core.ui.floating.window.model.RecordWindow
import screen.recorder.video.edit.pro.R

class CountdownWinView(context: Context) :
    BaseFloatWinView(context, R.layout.countdown_win_view, RecordWindow.countdown.windowParams) {

    private val countdownSize = context.resources.getDimension(R.dimen.float_window_count_down_size)

    /** Shows [seconds] down to 1, one a second, then calls [onDone]. */
    fun start(seconds: Int, onDone: () -> Unit) {
        val text = findViewById<TextView>(R.id.tvCountdown)
        // The text is sized in pixels at half the float_window_count_down_size dimension.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, countdownSize / 2)
        var left = seconds
        ViewAnimator.mainHandler().post(object : Runnable {
            override fun run() {
                // Example: start(3) shows 3, 2 and 1 at one-second steps and calls onDone one
                // second after 1; start(0) calls onDone on the first run.
                if (left == 0) return onDone()
                text.text = left.toString()
                left--
                ViewAnimator.mainHandler().postDelayed(this, 1000L)
            }
        })
    }

    companion object {
        private val TAG = StringHelper.makeTag("CountdownWinView")
    }

}

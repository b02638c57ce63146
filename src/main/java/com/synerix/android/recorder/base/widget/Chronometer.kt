/*
 * Extends the platform chronometer with a blink: startBlink posts a runnable that flips alpha
 * between 1 and 0.2 and reposts itself every 500 ms until blinking turns false.
 */
package com.synerix.android.recorder.base.widget

import android.content.Context
import android.util.AttributeSet

/** The recording timer; it can blink (while paused). */
class Chronometer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.widget.Chronometer(context, attrs) {

    var blinking = false

    val blinkRunnable: Runnable = object : Runnable {
        override fun run() {
            if (!blinking) return
            alpha = if (alpha > 0.5f) 0.2f else 1f
            postDelayed(this, BLINK_MS)
        }
    }

    fun startBlink() {
        // Guards against posting a second loop, which would double the flip rate.
        if (blinking) return
        blinking = true
        post(blinkRunnable)
    }

    companion object {
        const val STATE_STOPPED = 0
        const val STATE_RUNNING = 1
        const val STATE_PAUSED = 2
        private const val BLINK_MS = 500L
    }
}

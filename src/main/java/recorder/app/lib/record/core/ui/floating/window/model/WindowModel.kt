package recorder.app.lib.record.core.ui.floating.window.model

import android.view.WindowManager

class FloatWindowStyle(val params: WindowManager.LayoutParams)

/** The side the expanded panel opens towards: from a bubble on the left or on the right edge. */
enum class WindowLayoutStyle { LeftToRight, RightToLeft }

interface CloseTriggerControl {
    fun animateIn(progress: ((Float) -> Unit)?, completed: (() -> Unit)?)
    fun animateOut(progress: ((Float) -> Unit)?, completed: (() -> Unit)?)
}

/** The recording panel's timer blink (while paused). */
interface ExpandWinControl {
    fun startBlink()
    fun stopBlink()
}

/** Receives the timer state (Chronometer.STATE_*) of the recording. */
interface WindowStateListener {
    fun onChronometerStateUpdate(state: Int)
}

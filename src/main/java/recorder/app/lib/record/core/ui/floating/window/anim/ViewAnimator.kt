/*
 * Holds the floating windows' animations: AnimationTask moves a window's params frame by frame on
 * the main handler, the fade helpers drive the view's ViewPropertyAnimator, and resize animates
 * the layout width with a ValueAnimator lasting 200 ms.
 */
package recorder.app.lib.record.core.ui.floating.window.anim

import android.animation.ValueAnimator
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.animation.Interpolator
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import recorder.app.lib.record.core.ui.floating.window.base.BaseFloatWinView
import recorder.app.lib.record.core.ui.floating.window.model.WindowLayouts

/** The animations of the floating windows and of the face-cam controls. */
object ViewAnimator {
    /**
     * About one step per 60 Hz frame.
     */
    private const val FRAME_MS = 16L
    private val handler = Handler(Looper.getMainLooper())

    fun mainHandler(): Handler = handler

    /**
     * Moves a floating window from [from] to [to] over [duration] ms counted from [startTime]
     * (elapsedRealtime), one step per frame; [interpolator] null is linear.
     */
    class AnimationTask(
        private val view: BaseFloatWinView,
        private val from: Point,
        private val to: Point,
        private val duration: Long,
        private val startTime: Long,
        private val interpolator: Interpolator?,
        private val completed: (() -> Unit)?,
        private val progress: ((Float) -> Unit)?
    ) : Runnable {
        override fun run() {
            // Progress is based on time: with duration 200 and 50 ms elapsed it is 0.25; coerceIn
            // keeps an early or late run within 0 to 1.
            val linear = ((SystemClock.elapsedRealtime() - startTime).toFloat() / duration).coerceIn(0f, 1f)
            val f = interpolator?.getInterpolation(linear) ?: linear
            view.windowStyle.params.x = (from.x + (to.x - from.x) * f).toInt()
            view.windowStyle.params.y = (from.y + (to.y - from.y) * f).toInt()
            view.updateLayout()
            progress?.invoke(f)
            // At 1 the params equal to exactly, so the last step lands on the target before
            // completed runs, and no repost follows.
            if (linear < 1f) handler.postDelayed(this, FRAME_MS) else completed?.invoke()
        }
    }

    fun fadeTo(view: View, alpha: Float, duration: Long, onEnd: () -> Unit) {
        view.animate().alpha(alpha).setDuration(duration).withEndAction(onEnd)
    }

    fun show(view: View, alpha: Float, duration: Long, onEnd: () -> Unit) {
        // Starts from transparent and visible so the fade shows even on a hidden view.
        view.alpha = 0f
        view.visibility = View.VISIBLE
        fadeTo(view, alpha, duration, onEnd)
    }

    fun fadeIn(view: View, alpha: Float, duration: Long) = show(view, alpha, duration) {}

    fun hide(view: View, alpha: Float, duration: Long, onEnd: () -> Unit) {
        // Visibility is left as it is; the view ends transparent, not gone.
        view.alpha = alpha
        fadeTo(view, 0f, duration, onEnd)
    }

    fun fadeOut(view: View, alpha: Float, duration: Long = 200L, onEnd: () -> Unit = {}) = hide(view, alpha, duration, onEnd)

    fun collapseTo(view: View, size: Int, onEnd: () -> Unit) = resize(view, view.width, size, {}, onEnd)

    /** From the button size to [size] px wide. */
    fun expandFrom(view: View, size: Int, onStart: () -> Unit, onEnd: () -> Unit) =
        resize(view, WindowLayouts.buttonSize, size, onStart, onEnd)

    private fun resize(view: View, from: Int, to: Int, onStart: () -> Unit, onEnd: () -> Unit) {
        ValueAnimator.ofInt(from, to).apply {
            duration = 200L
            addUpdateListener {
                // Each frame writes the width into the view's layout params and asks for a new
                // layout, so the view must already have layout params.
                view.layoutParams.width = it.animatedValue as Int
                view.requestLayout()
            }
            doOnStart { onStart() }
            doOnEnd { onEnd() }
        }.start()
    }
}

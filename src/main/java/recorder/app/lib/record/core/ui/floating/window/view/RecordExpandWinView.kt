/*
 * Expanded floating recording window that controls the blinking and state of the ibtFwChronometer,
 * shows a resume or pause icon matching RecordWindow.recordState on attach, and expands or
 * collapses its flex root frame. Its tag is a helper View whose own tag is
 * WindowLayouts.fullParams. Showing and layout mirroring follow the same steps as the expanded
 * control window, and animateShow is deferred to the first layout pass while the view is detached.
 */
package recorder.app.lib.record.core.ui.floating.window.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.flexbox.FlexDirection
import kotlinx.android.synthetic.main.record_expand_win_view.view.*
import app.ui.dialog.LogUtil
import recorder.app.lib.record.core.StringHelper
import recorder.app.lib.record.core.ui.floating.window.anim.ViewAnimator
import recorder.app.lib.record.core.ui.floating.window.model.ExpandWinControl
import app.recorder.screen.state.RecordState
import recorder.app.lib.record.core.ui.floating.window.model.RecordWindow
import recorder.app.lib.record.core.ui.floating.window.model.WindowLayoutStyle
import recorder.app.lib.record.core.ui.floating.window.model.WindowLayouts
import recorder.app.lib.record.core.ui.floating.window.model.WindowStateListener
import recorder.app.lib.record.core.util.setChronometerState
import screen.recorder.video.edit.pro.R

@SuppressLint("ViewConstructor")
class RecordExpandWinView(context: Context) :
        BaseRecordWinView(context, R.layout.record_expand_win_view, RecordWindow.recordExpand.windowParams),
        ExpandWinControl, WindowStateListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Read from the is_right_to_left resource, this decides whether the layout styles are
     * mirrored.
     */
    private val isRightToLeft: Boolean

    init {
        tag = View(context).also {
            it.tag = WindowLayouts.fullParams
        }
        isRightToLeft = context.resources.getBoolean(R.bool.is_right_to_left)
    }

    override fun stopBlink() {
        ibtFwChronometer.blinking = false
        // Clearing the flag alone would leave an already-posted blinkRunnable queued on the
        // chronometer; removing it drops that pending step.
        ibtFwChronometer.removeCallbacks(ibtFwChronometer.blinkRunnable)
    }

    override fun startBlink() {
        // Logging is gated on LogUtil's DEBUG check, so the message string is built only when that
        // level is enabled.
        if (LogUtil.isLoggable(Log.DEBUG)) {
            Log.d(TAG, "RecordExpandWinView.startBlink: ")
        }
        ibtFwChronometer.startBlink()
    }

    override fun onChronometerStateUpdate(state: Int) {
        if (LogUtil.isLoggable(Log.DEBUG)) {
            Log.d(TAG, "${RecordExpandWinView::class.java.simpleName}.onChronometerStateUpdate state: $state")
        }
        ibtFwChronometer.setChronometerState(state)
    }

    override fun animateCollapse(onEnd: (() -> Unit)?) {
        ViewAnimator.collapseTo(flRootFrame, WindowLayouts.buttonSize) { onEnd?.invoke() }
        // Unlike the control window, this background fade passes no duration.
        ViewAnimator.fadeOut(ivWinBgView, 1f)
    }

    override fun animateShow() {
        if (isAttachedToWindow) {
            // The view starts transparent with touches intercepted; the callbacks given to
            // expandFrom set alpha back to 1 and lift the intercept.
            alpha = 0f
            interceptViewTouch = true
            ViewAnimator.expandFrom(
                flRootFrame, WindowLayouts.expandedSize, { alpha = 1f },
                { interceptViewTouch = false }
            )
            ViewAnimator.fadeIn(ivWinBgView, 1f, 100L)
        } else {
            // A detached view waits for the first global layout pass, where onGlobalLayout retries
            // this call.
            viewTreeObserver.addOnGlobalLayoutListener(this)
        }
    }

    override fun applyLayoutStyle(style: WindowLayoutStyle) {
        // Example: with isRightToLeft true, LeftToRight gives ROW_REVERSE pinned to the parent's
        // end, while RightToLeft gives ROW pinned to its start; other styles leave the frame
        // unchanged.
        if (style == WindowLayoutStyle.LeftToRight) {
            if (isRightToLeft) {
                flRootFrame.flexDirection = FlexDirection.ROW_REVERSE
                (flRootFrame.layoutParams as? ConstraintLayout.LayoutParams)?.run {
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.UNSET
                }
            } else {
                flRootFrame.flexDirection = FlexDirection.ROW
                (flRootFrame.layoutParams as? ConstraintLayout.LayoutParams)?.run {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.UNSET
                }
            }
            flRootFrame.requestLayout()
        } else if (style == WindowLayoutStyle.RightToLeft) {
            if (isRightToLeft) {
                flRootFrame.flexDirection = FlexDirection.ROW
                (flRootFrame.layoutParams as? ConstraintLayout.LayoutParams)?.run {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.UNSET
                }
            } else {
                flRootFrame.flexDirection = FlexDirection.ROW_REVERSE
                (flRootFrame.layoutParams as? ConstraintLayout.LayoutParams)?.run {
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.UNSET
                }
            }
            flRootFrame.requestLayout()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only Pause shows the resume icon; every other recordState shows the pause icon, so the
        // button offers the opposite action.
        if (RecordWindow.recordState == RecordState.Pause) {
            ibtResumePause.setImageResource(R.drawable.ic_fw_resume)
        } else {
            ibtResumePause.setImageResource(R.drawable.ic_fw_pause)
        }
    }

    override fun onGlobalLayout() {
        // Shows first, then unregisters, so later layout passes do not restart the animation.
        animateShow()
        viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    companion object {
        private val TAG = StringHelper.makeTag("RecordCollapseWinView")
    }
}

/*
 * Expanded floating control window with a full-screen, dimmed overlay layout and an animated
 * expand and collapse of its flex root frame. animateShow runs only once the view is attached;
 * otherwise it waits for the first global layout pass and retries. applyLayoutStyle mirrors the
 * row direction and edge anchoring of the root frame according to the is_right_to_left resource.
 */
package recorder.app.lib.record.core.ui.floating.window.view

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.flexbox.FlexDirection
import kotlinx.android.synthetic.main.ctrl_expand_win_view.view.*
import recorder.app.lib.record.core.ui.floating.window.anim.ViewAnimator
import recorder.app.lib.record.core.ui.floating.window.model.FloatWindowStyle
import recorder.app.lib.record.core.ui.floating.window.model.RecordWindow
import recorder.app.lib.record.core.ui.floating.window.model.WindowLayoutStyle
import recorder.app.lib.record.core.ui.floating.window.model.WindowLayouts
import recorder.app.lib.record.core.util.DeviceUtils
import screen.recorder.video.edit.pro.R

class CtrlExpandWinView(context: Context) :
        BaseRecordWinView(context, R.layout.ctrl_expand_win_view, RecordWindow.ctrlExpand.windowParams),
        ViewTreeObserver.OnGlobalLayoutListener {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    private val isRightToLeft: Boolean

    init {
        // The view's tag is a new View whose own tag holds a FloatWindowStyle wrapping these
        // parameters, not the parameters themselves.
        tag = View(context).also {
            val wmParams = WindowManager.LayoutParams().apply {
                windowAnimations = R.style.CtrlExpandWinAnimation // a style: the window slides in from the left
                format = PixelFormat.RGBA_8888
                gravity = Gravity.START or Gravity.TOP
                // NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it,
                // WATCH_OUTSIDE_TOUCH still reports those touches, NOT_FOCUSABLE keeps key input
                // away, and DIM_BEHIND uses the dimAmount set next.
                flags =
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED or
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND

                dimAmount = 0.25f
                // Window type by API level: below N_MR1, unless needsLegacyOverlay is true,
                // TYPE_SYSTEM_ERROR; from O (API 26) up, TYPE_APPLICATION_OVERLAY; in the
                // remaining cases, such as API 25 or a legacy-overlay device below N_MR1,
                // TYPE_PHONE.
                type = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 && !DeviceUtils.needsLegacyOverlay()) {
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else {
                    WindowManager.LayoutParams.TYPE_PHONE
                }
                x = DEFAULT_VALUE
                y = DEFAULT_VALUE
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
            it.tag = FloatWindowStyle(wmParams)
        }
        isRightToLeft = context.resources.getBoolean(R.bool.is_right_to_left)
    }

    override fun animateCollapse(onEnd: (() -> Unit)?) {
        // The root frame shrinks to WindowLayouts.buttonSize, with onEnd, if given, passed as the
        // collapse's trailing callback; the background fades out over 150 ms alongside it.
        ViewAnimator.collapseTo(flRootFrame, WindowLayouts.buttonSize) { onEnd?.invoke() }
        ViewAnimator.fadeOut(ivWinBgView, 1f, 150L)
    }

    override fun animateShow() {
        if (isAttachedToWindow) {
            // The view stays transparent with touches intercepted until the callbacks given to
            // expandFrom restore alpha to 1 and clear the intercept flag.
            interceptViewTouch = true
            alpha = 0f
            ViewAnimator.expandFrom(
                flRootFrame, WindowLayouts.expandedSize, { alpha = 1f },
                { interceptViewTouch = false }
            )
            ViewAnimator.fadeIn(ivWinBgView, 1f, 100L)
        } else {
            // Not attached yet, so the show waits for the first layout pass, where onGlobalLayout
            // calls this method again.
            viewTreeObserver.addOnGlobalLayoutListener(this)
        }
    }

    override fun applyLayoutStyle(style: WindowLayoutStyle) {
        // The layout is mirrored under right-to-left: with isRightToLeft, LeftToRight gets
        // ROW_REVERSE anchored to the parent's end, the same as RightToLeft gets without it, and
        // the reverse holds for RightToLeft; any other style changes nothing.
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

    override fun onGlobalLayout() {
        // animateShow runs first, now that the view is laid out; removing the listener afterwards
        // keeps it from firing on later layout passes.
        animateShow()
        viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}

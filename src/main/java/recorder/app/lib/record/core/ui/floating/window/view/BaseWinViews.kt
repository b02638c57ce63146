/*
 * Gives the bubble its drag-or-tap handling and declares what an open panel must provide. A
 * gesture on the portal view moves the window's params with the finger once it passes the touch
 * slop, then hands the drop to FloatWindowManager.onDragEnd; a gesture that never passed the slop
 * ends in FloatWindowManager.expand.
 */
package recorder.app.lib.record.core.ui.floating.window.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.annotation.LayoutRes
import recorder.app.lib.record.core.ui.floating.window.FloatWindowManager
import recorder.app.lib.record.core.ui.floating.window.base.BaseFloatWinView
import recorder.app.lib.record.core.ui.floating.window.model.FloatWindowStyle
import recorder.app.lib.record.core.ui.floating.window.model.WindowLayoutStyle
import kotlin.math.abs

/** The bubble: its portal view drags the window, a tap opens the panel. */
@SuppressLint("ViewConstructor", "ClickableViewAccessibility")
abstract class BaseCtrlWinView(context: Context, @LayoutRes layoutId: Int, style: FloatWindowStyle) :
    BaseFloatWinView(context, layoutId, style) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var originX = 0
    private var originY = 0
    private var dragging = false

    abstract fun getPortalView(): View

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        getPortalView().setOnTouchListener { _, e -> onPortalTouch(e) }
    }

    private fun onPortalTouch(e: MotionEvent): Boolean {
        val params = windowStyle.params
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates, since the window itself moves under the finger and
                // view-local coordinates would shift with it.
                downX = e.rawX
                downY = e.rawY
                originX = params.x
                originY = params.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = e.rawX - downX
                val dy = e.rawY - downY
                // Small jitter under the slop still counts as a tap; onDragStart runs once per
                // gesture.
                if (!dragging && (abs(dx) > touchSlop || abs(dy) > touchSlop)) {
                    dragging = true
                    FloatWindowManager.onDragStart(context)
                }
                if (dragging) {
                    // Offsets from the window's position at touch down: a move of 30 px right from
                    // x 100 sets x 130.
                    params.x = originX + dx.toInt()
                    params.y = originY + dy.toInt()
                    updateLayout()
                }
            }
            MotionEvent.ACTION_UP -> if (dragging) FloatWindowManager.onDragEnd(this) else FloatWindowManager.expand()
            // A cancelled drag still snaps or closes; a cancelled tap opens nothing.
            MotionEvent.ACTION_CANCEL -> if (dragging) FloatWindowManager.onDragEnd(this)
        }
        // Consuming DOWN keeps the later MOVE and UP events coming.
        return true
    }
}

/** An open panel: shown and closed with an animation, mirrored to the bubble's side. */
@SuppressLint("ViewConstructor")
abstract class BaseRecordWinView(context: Context, @LayoutRes layoutId: Int, style: FloatWindowStyle) :
    BaseFloatWinView(context, layoutId, style) {
    abstract fun animateCollapse(onEnd: (() -> Unit)?)

    abstract fun animateShow()

    abstract fun applyLayoutStyle(style: WindowLayoutStyle)
}

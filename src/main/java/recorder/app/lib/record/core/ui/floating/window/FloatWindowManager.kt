/*
 * Runs the floating controller as a set of overlay windows: a draggable bubble, an open panel over
 * a full-screen backdrop, a close zone shown while dragging, and a countdown. show adds the bubble
 * and starts observing RecorderStatus.state; hide stops observing and removes every window. A tap
 * on the bubble calls expand, which swaps it for the panel; collapse animates the panel away and
 * rebuilds the bubble at the saved lastX and lastY. onChanged keeps the bubble's timer and the
 * recording panel's timer, blink and pause icon in step with each new state.
 */
package recorder.app.lib.record.core.ui.floating.window

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.lifecycle.Observer
import app.core.util.StringHelper
import app.main.core.recorder.control.service.RecorderServiceLauncher
import app.recorder.screen.state.RecordState
import com.capture.android.lib.camera.CameraController
import com.capture.android.recorder.base.data.state.RecorderStatus
import com.synerix.android.lib.recorder.ui.controller.floating.view.RecordPortalView
import com.synerix.android.recorder.base.widget.Chronometer
import recorder.app.lib.record.core.ui.floating.window.model.*
import recorder.app.lib.record.core.ui.floating.window.view.*
import recorder.app.lib.record.core.util.setChronometerState
import screen.recorder.video.edit.pro.R

/** Adds, moves and removes the floating controller's windows and keeps them in step with the recorder. */
@SuppressLint("StaticFieldLeak", "ClickableViewAccessibility")
object FloatWindowManager : Observer<RecordState> {
    private var bubble: CtrlCollapseWinView? = null
    private var panel: BaseRecordWinView? = null
    private var backdrop: View? = null
    private var closeTrigger: CloseTriggerWinView? = null
    /**
     * The bubble's last position, kept across expand, collapse and drags so that a rebuilt bubble
     * appears where the old one was.
     */
    private var lastX = 0
    private var lastY = 0

    val isShowing get() = bubble != null || panel != null

    fun canDraw(context: Context) = StringHelper.hasFloatingWindowPermission(context, false)

    private fun add(view: View, style: FloatWindowStyle) = wm(view).addView(view, style.params)

    private fun remove(view: View?) {
        // A view has a parent only while it is added to a window, so a null, never-added or
        // already removed view is skipped.
        if (view?.parent != null) wm(view).removeView(view)
    }

    private fun wm(view: View) = view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /** Shows the bubble (fading in) unless the controller is already up or overlays are not allowed. */
    fun show(context: Context) {
        if (isShowing || !canDraw(context)) return
        // A first show places the bubble a third of the way down the screen.
        if (lastY == 0) lastY = context.resources.displayMetrics.heightPixels / 3
        showBubble(context.applicationContext, true)
        // observeForever has no lifecycle to end it; hide removes this observer.
        RecorderStatus.state.observeForever(this)
    }

    fun hide() {
        RecorderStatus.state.removeObserver(this)
        listOf(panel, backdrop, bubble, closeTrigger).forEach(::remove)
        panel = null
        backdrop = null
        bubble = null
        closeTrigger = null
    }

    private fun showBubble(context: Context, fade: Boolean) {
        bubble = CtrlCollapseWinView(context).also {
            if (fade) it.tag = "alpha"
            it.windowStyle.params.x = lastX
            it.windowStyle.params.y = lastY
            add(it, it.windowStyle)
            showTimer(it.getPortalView() as RecordPortalView, RecorderStatus.status)
        }
    }

    private fun showTimer(portal: RecordPortalView, state: RecordState) {
        // When idle, the bubble keeps its idle icon and no timer is started.
        if (!state.isRecording) return
        portal.showChronometer()
        portal.findViewById<Chronometer>(R.id.ibtFwChronometer).setChronometerState(timerState(state))
    }

    private fun timerState(state: RecordState) = when (state) {
        RecordState.Recording -> Chronometer.STATE_RUNNING
        RecordState.Pause -> Chronometer.STATE_PAUSED
        else -> Chronometer.STATE_STOPPED
    }

    /** Opens the panel in place of the bubble, over a dim backdrop that closes it on a touch. */
    fun expand() {
        val b = bubble ?: return
        val context = b.context
        lastX = b.windowStyle.params.x
        lastY = b.windowStyle.params.y
        remove(b)
        bubble = null
        val p = if (RecorderStatus.status.isRecording) RecordExpandWinView(context) else CtrlExpandWinView(context)
        wire(p)
        // The panel carries its backdrop view in its tag, and the backdrop carries its window
        // style in its own tag.
        backdrop = (p.tag as View).also { v ->
            v.setOnTouchListener { _, e ->
                if (e.action == MotionEvent.ACTION_DOWN) collapse()
                true
            }
            add(v, v.tag as FloatWindowStyle)
        }
        // Picks the side from the bubble's centre: on a 1080 px wide screen with a 144 px button,
        // lastX 900 gives 972 > 540, so the panel opens right to left.
        val right = lastX + WindowLayouts.buttonSize / 2 > context.resources.displayMetrics.widthPixels / 2
        p.applyLayoutStyle(if (right) WindowLayoutStyle.RightToLeft else WindowLayoutStyle.LeftToRight)
        p.windowStyle.params.y = lastY
        add(p, p.windowStyle)
        panel = p
        // Brings a freshly opened recording panel to the current timer, blink and icon at once
        // instead of waiting for the next state change.
        if (p is RecordExpandWinView) onChanged(RecorderStatus.status)
        p.animateShow()
    }

    /** Shrinks the panel back into the bubble. */
    fun collapse() {
        val p = panel ?: return
        // Cleared before the animation, so further collapse calls during it return early.
        panel = null
        p.animateCollapse {
            remove(p)
            remove(backdrop)
            backdrop = null
            showBubble(p.context, false)
        }
    }

    private fun wire(p: BaseRecordWinView) {
        val context = p.context
        // Ids absent from a panel's layout are skipped, so one wiring serves both panel types.
        fun click(id: Int, action: () -> Unit) = p.findViewById<View>(id)?.setOnClickListener { action() }
        click(R.id.ibtFwCollapse) { collapse() }
        click(R.id.ibtFwChronometer) { collapse() }
        click(R.id.ibtFwRecord) { collapse(); RecorderServiceLauncher.requestStart(context) }
        click(R.id.ibtFwScreenshot) { collapse(); RecorderServiceLauncher.requestScreenshot(context) }
        click(R.id.ibtFwFaceCam) { collapse(); CameraController.toggle(context) }
        click(R.id.ibtFwStop) { collapse(); RecorderServiceLauncher.startAction(context, RecorderServiceLauncher.ACTION_STOP, null) }
        click(R.id.ibtResumePause) {
            // Toggles by the current state and leaves the panel open.
            val action = if (RecorderStatus.status == RecordState.Pause) RecorderServiceLauncher.ACTION_RESUME
            else RecorderServiceLauncher.ACTION_PAUSE
            RecorderServiceLauncher.startAction(context, action, null)
        }
    }

    /** The bubble is being dragged: the close zone slides in. */
    fun onDragStart(context: Context) {
        if (closeTrigger != null) return
        closeTrigger = CloseTriggerWinView(context).also {
            add(it, it.windowStyle)
            it.animateIn(null, null)
        }
    }

    /** A drop on the close zone removes the controller; elsewhere the bubble snaps to the nearer edge. */
    fun onDragEnd(view: BaseCtrlWinView) {
        val trigger = closeTrigger
        closeTrigger = null
        val p = view.windowStyle.params
        val size = maxOf(view.width, WindowLayouts.buttonSize)
        val zone = WindowLayouts.shownPosition()
        val close = WindowLayouts.closeSize
        val cx = p.x + size / 2
        val cy = p.y + size / 2
        // Hit test around the close zone: with a 1080 × 1920 screen, a 144 px button and a 216 px
        // zone at (432, 1488), a centre x in 288..792 with y at least 1344 closes the controller.
        if (cx in zone.x - size..zone.x + close + size && cy >= zone.y - size) {
            // hide finds closeTrigger already null, so the close zone is removed here.
            remove(trigger)
            hide()
            return
        }
        val width = view.resources.displayMetrics.widthPixels
        // Snaps to x 0 or to width minus size; y stays where the drop left it.
        p.x = if (cx < width / 2) 0 else width - size
        view.updateLayout()
        lastX = p.x
        lastY = p.y
        trigger?.animateOut(null) { remove(trigger) }
    }

    /** Counts down in a window before recording starts; at once when overlays are not allowed. */
    fun countdown(context: Context, seconds: Int, onDone: () -> Unit) {
        // Without overlay permission, recording goes ahead with no countdown.
        if (!canDraw(context)) return onDone()
        val view = CountdownWinView(context.applicationContext)
        add(view, view.windowStyle)
        view.start(seconds) {
            remove(view)
            onDone()
        }
    }

    override fun onChanged(state: RecordState) {
        bubble?.let {
            val portal = it.getPortalView() as RecordPortalView
            if (state.isRecording) {
                showTimer(portal, state)
            } else if (portal.findViewById<View>(R.id.ibtFwChronometer).visibility == View.VISIBLE) {
                // the portal's timer is one-way: a fresh bubble shows the idle icon again
                remove(it)
                showBubble(it.context, false)
            }
        }
        val p = panel as? RecordExpandWinView ?: return
        // A stop or any other non-recording state closes the recording panel.
        if (!state.isRecording) return collapse()
        p.onChronometerStateUpdate(timerState(state))
        val paused = state == RecordState.Pause
        if (paused) p.startBlink() else p.stopBlink()
        p.findViewById<ImageView>(R.id.ibtResumePause)
            .setImageResource(if (paused) R.drawable.ic_fw_resume else R.drawable.ic_fw_pause)
    }
}

/*
 * Floating close-trigger window that slides between the hidden and shown positions from
 * WindowLayouts, taking 350 ms each way, by posting a ViewAnimator.AnimationTask to the main
 * handler. Sliding out needs the view attached; otherwise the callbacks are parked in two fields
 * and the slide starts at the first global layout pass.
 */
package recorder.app.lib.record.core.ui.floating.window.view

import android.content.Context
import android.os.SystemClock
import android.view.ViewTreeObserver
import recorder.app.lib.record.core.ui.floating.window.anim.ViewAnimator
import recorder.app.lib.record.core.ui.floating.window.base.BaseFloatWinView
import recorder.app.lib.record.core.ui.floating.window.model.CloseTriggerControl
import recorder.app.lib.record.core.ui.floating.window.model.RecordWindow
import recorder.app.lib.record.core.ui.floating.window.model.WindowLayouts
import screen.recorder.video.edit.pro.R

class CloseTriggerWinView(context: Context) :
        BaseFloatWinView(context, R.layout.close_trigger_win_view, RecordWindow.closeTrigger.closeWindowParams),
        CloseTriggerControl, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Hold the callbacks only while animateOut waits for layout; a second deferred call before
     * that pass replaces them.
     */
    private var progressListener: ((Float) -> Unit)? = null
    private var onCompleted: (() -> Unit)? = null
    override fun animateIn(progress: ((Float) -> Unit)?, completed: (() -> Unit)?) {
        // Posts at once even if the view is not yet attached; only animateOut defers.
        ViewAnimator.mainHandler().post(
            ViewAnimator.AnimationTask(
                this, WindowLayouts.hiddenPosition(), WindowLayouts.shownPosition(),
                350L, SystemClock.elapsedRealtime(),
                null, completed, progress
            )
        )
    }

    override fun animateOut(progress: ((Float) -> Unit)?, completed: (() -> Unit)?) {
        if (isAttachedToWindow) {
            ViewAnimator.mainHandler().post(
                ViewAnimator.AnimationTask(
                    this, WindowLayouts.shownPosition(), WindowLayouts.hiddenPosition(),
                    350L,
                    SystemClock.elapsedRealtime(),
                    null,
                    completed,
                    progress
                )
            )
        } else {
            progressListener = progress
            onCompleted = completed
            viewTreeObserver.addOnGlobalLayoutListener(this)
        }
    }

    override fun onGlobalLayout() {
        // The listener is removed before animateOut is called again, so it fires once; the fields
        // are cleared afterwards because their values have already been passed on.
        viewTreeObserver.removeOnGlobalLayoutListener(this)
        animateOut(progressListener, onCompleted)
        progressListener = null
        onCompleted = null
    }
}

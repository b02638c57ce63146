package com.capture.android.lib.util.overlay.window.view.control

import android.content.Context
import recorder.app.lib.record.core.ui.floating.window.FloatWindowManager

/** Keeps the floating controller in step with the overlay permission when the app comes back. */
object WakeLockHelper {
    /** Shows the controller while the overlay may be drawn; [hide] or a revoked permission removes it. */
    fun update(context: Context, hide: Boolean) {
        if (!hide && FloatWindowManager.canDraw(context)) FloatWindowManager.show(context) else FloatWindowManager.hide()
    }
}

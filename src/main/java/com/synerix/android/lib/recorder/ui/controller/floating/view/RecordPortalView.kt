/*
 * Floating control view that inflates its layout into itself and can swap its minimize icon for a
 * chronometer.
 */
package com.synerix.android.lib.recorder.ui.controller.floating.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.synerix.android.recorder.base.widget.Chronometer
import screen.recorder.video.edit.pro.R

class RecordPortalView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
        FrameLayout(context, attrs, 0) {

    init {
        inflate(context, R.layout.record_portal_view, this)
        // Gives the view a fixed tag string so it can be found by that tag.
        tag = "Drag-Handler"
    }

    /**
     * This switch only goes one way, since nothing here hides the chronometer or shows the
     * minimize image again.
     */
    fun showChronometer() {
        findViewById<ImageView>(R.id.ibtFwMinimize).visibility = GONE
        findViewById<Chronometer>(R.id.ibtFwChronometer).visibility = VISIBLE
    }
}

/*
 * Shows an error screen whose two handlers both close it; sendFeedback first opens the feedback
 * flow through startFeedback.
 */
package com.synerix.android.lib.recorder.ui.other

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.ui.dialog.startFeedback
import screen.recorder.video.edit.pro.R

/**
 * The screen shows when unexpected error occurred.
 */
class RecorderErrorActivity : AppCompatActivity() {

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_recorder_error)
    }

    /**
     * The new intent is not stored with setIntent, so getIntent keeps returning the first one;
     * nothing here reads its extras.
     */
    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    fun sendFeedback(view: View) {
        startFeedback(this, 1)
        finish()
    }

    fun cancelUnexpectedActivity(view: View) {
        finish()
    }
}

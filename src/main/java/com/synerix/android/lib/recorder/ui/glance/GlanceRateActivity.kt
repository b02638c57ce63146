package com.synerix.android.lib.recorder.ui.glance

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.dialog.RatingDialogHelper

/** Asks for a rating after a recording with the rating dialog; the screen closes with the dialog. */
class GlanceRateActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RatingDialogHelper.showRatingDialog(this, "video_tag", true)
    }
}

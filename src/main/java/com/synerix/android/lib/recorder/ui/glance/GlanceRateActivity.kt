package com.synerix.android.lib.recorder.ui.glance

import android.os.Bundle
import android.view.View
import android.widget.RatingBar
import androidx.appcompat.app.AppCompatActivity
import app.ui.dialog.AppContext
import app.ui.dialog.startFeedback
import screen.recorder.video.edit.pro.R

/** Asks for a rating after a recording: 4 or 5 stars open the store page, fewer the feedback form. */
class GlanceRateActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_glance_rate)
        findViewById<RatingBar>(R.id.rbGlanceRate).setOnRatingBarChangeListener { _, rating, fromUser ->
            if (fromUser) rate(rating.toInt())
        }
        findViewById<View>(R.id.tvGlanceRateLater).setOnClickListener { finish() }
    }

    private fun rate(stars: Int) {
        if (stars >= 4) AppContext.openMarket(this, packageName) else startFeedback(this, stars)
        finish()
    }
}

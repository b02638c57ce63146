/*
 * Shows a snapshot image in a small window sized to a share of the screen width, then closes
 * itself shortly after. Each intent, whether at launch or passed in again through onNewIntent,
 * goes through handleIntent. That method loads the image, records its URI and restarts the close
 * timer, and an intent with no snapshot closes the window at once. Every call to finish publishes
 * an action to GlanceState before the fade-out runs.
 */
package com.synerix.android.lib.recorder.ui.glance

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import core.app.recorder.base.app.PicUrlStore
import core.app.recorder.base.app.state.GlanceAction
import core.app.recorder.base.app.state.GlanceState
import app.common.livedata.Resource
import app.common.util.ScreenUtils
import kotlinx.android.synthetic.main.activity_snapshot_glance.*
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import screen.recorder.video.edit.pro.R

class SnapshotGlanceActivity : AppCompatActivity() {

    // share of the screen size the preview window takes
    private val widthRatio = 0.62f

    /**
     * Holds the pending auto-close, so that a newer snapshot can cancel it and start a fresh one.
     */
    private var closeJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_snapshot_glance)

        window.apply {
            val params = attributes.apply {
                // The window width is the screen width scaled by widthRatio, while the height
                // wraps the content.
                width = ScreenUtils.scaledSize(ScreenUtils.getScreenWidth(this@SnapshotGlanceActivity), widthRatio)
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            attributes = params
        }

        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Stored so that getIntent returns the latest intent and not the one that launched the
        // activity.
        this.intent = intent
        if (intent != null) {
            handleIntent(intent)
        }
    }

    private fun handleIntent(intent: Intent) {
        if (intent.hasExtra("snapshot_path")) {
            GlanceState.snapshotFlag.value = true
            // The extra must hold a Uri, or the non-null assertion throws.
            val uri = intent.getParcelableExtra<Uri>("snapshot_path")!!
            Glide.with(this)
                    .asBitmap()
                    .load(uri)
                    .override(ScreenUtils.scaledSize(ScreenUtils.getScreenWidth(this), widthRatio), ScreenUtils.scaledSize(ScreenUtils.getScreenHeight(this), widthRatio))
                    .optionalFitCenter()
                    .thumbnail(widthRatio * widthRatio)
                    .into(ivSnapshot)
            PicUrlStore.snapshotUrls.add(uri.toString())
            // Closes itself 1.3 s after the latest snapshot. The timer runs on the UI thread and
            // ends with the activity.
            closeJob?.cancel()
            closeJob = lifecycleScope.launch {
                delay(1300L)
                finish()
            }
        } else {
            finish()
        }
    }

    override fun finish() {
        GlanceState.actions.value = Resource(GlanceAction.Add)
        super.finish()
        overridePendingTransition(0, R.anim.glance_fade_out)
    }
}

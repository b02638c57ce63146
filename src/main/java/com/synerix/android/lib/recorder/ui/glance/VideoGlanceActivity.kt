/*
 * Result screen shown after a recording is saved. It binds the saved video's URI into
 * GlanceViewModel, sets the tips panel by orientation and setting, and fills a native ad slot. An
 * ad that is ready is shown at once, and otherwise it is shown when its load listener fires.
 * Leaving through the up button or the back key first opens a rating screen when
 * RatingDialogHelper allows it, then logs the close.
 */
package com.synerix.android.lib.recorder.ui.glance

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.synerix.android.recorder.base.ad.AdShow
import core.app.recorder.ad.nativead.AdListener
import core.app.recorder.ad.nativead.NativeAdHolder
import app.settings.base.BaseActivity
import core.app.recorder.base.app.PicUrlStore
import app.ui.dialog.RatingDialogHelper
import app.ui.dialog.analytics.Analytics
import core.app.recorder.base.app.state.GlanceState
import core.app.recorder.lib.screen.GlanceSettings
import core.app.recorder.lib.screen.databinding.VideoGlanceBinding
import core.app.recorder.lib.screen.ui.glance.GlanceViewModel
import kotlinx.android.synthetic.main.activity_video_glance.*
import screen.recorder.video.edit.pro.R

class VideoGlanceActivity : BaseActivity() {

    /**
     * Created on first use in onCreate, and scoped to this activity through ViewModelProvider.
     */
    private val glanceViewModel by lazy {
        ViewModelProvider(this).get(GlanceViewModel::class.java)
    }

    companion object {
        const val defaultFlag = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: VideoGlanceBinding = DataBindingUtil.setContentView(
                this,
                R.layout.activity_video_glance
        )
        binding.viewModel = glanceViewModel
        // Setting a lifecycle owner lets LiveData-backed bindings update while the activity is
        // active.
        binding.lifecycleOwner = this

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        Analytics.logEvent("r_3_5record_result_show") {}

        /// show screen tips or not
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (GlanceSettings.tipsVisible.value == true) {
                tips_fl.visibility = View.VISIBLE
            } else {
                tips_fl.visibility = View.GONE
            }
        } else {
            if (GlanceSettings.tipsVisible.value == true) {
                tips_fl.visibility = View.VISIBLE
            } else {
                // In landscape a hidden panel stays INVISIBLE and keeps its space, with its
                // margins cleared and its vertical bias set to 0.65 to sit below centre; in
                // portrait it is GONE instead.
                tips_fl.visibility = View.INVISIBLE
                val layoutParams = tips_fl.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = 0
                layoutParams.bottomMargin = 0
                layoutParams.verticalBias = 0.65f
                tips_fl.layoutParams = layoutParams
            }
        }

        // Asks AdShow for an ad that is already loaded for the recording_video_saved placement.
        val adShow = AdShow(this, listOf("recording_video_saved"), listOf(1))
        val nativeAdHolder = adShow.getReadyAd()
        if (nativeAdHolder != null) {
            showNativeAd(nativeAdHolder)
        } else {
            // No ad is ready yet, so the slot stays empty until the load listener delivers one.
            adShow.setOnAdLoadedListener { showNativeAd(it) }
        }

        // Without the video extra the screen finishes at once. With it, the URI is stored for
        // binding, flagged in GlanceState and added to PicUrlStore.
        if (intent.hasExtra("record_video_path")) {
            val uri = intent.getParcelableExtra<Uri>("record_video_path")!!
            glanceViewModel.videoUri.set(uri)
            GlanceState.videoFlag.value = true
            PicUrlStore.videoUrls.add(uri.toString())
        } else {
            finish()
        }
    }

    fun showNativeAd(nativeAdHolder: NativeAdHolder) {
        // A click and leaving the application both log the same click event.
        nativeAdHolder.adListener = object : AdListener() {
            override fun onAdClicked() {
                Analytics.logEvent("r_3_5result_native_click") {}
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Analytics.logEvent("r_3_5result_native_show_fail") {}
            }

            override fun onAdLeftApplication() {
                Analytics.logEvent("r_3_5result_native_click") {}
            }

            override fun onAdShowed() {
                Analytics.logEvent("r_3_5result_native_show") {}
            }
        }
        nativeAdHolder.inflateInto(adLayout!!, R.layout.layout_video_glance_native_ad)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The up button clears the video flag before finishing, but the back key path
                // leaves it set.
                GlanceState.videoFlag.value = false
                openRateIfNeeded()
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        openRateIfNeeded()
        super.onBackPressed()
    }

    fun openRateIfNeeded() {
        if (RatingDialogHelper.shouldShowRating()) {
            // NEW_TASK with CLEAR_TASK clears the task the rating activity starts in before
            // launching it, so it does not sit on top of an existing stack.
            startActivity(Intent(this, GlanceRateActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            })
        }
        // The close event is logged whether or not the rating screen was opened.
        Analytics.logEvent("r_3_5record_result_close") {}
    }
}

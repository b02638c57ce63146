/*
 * Shows a microphone-unavailable screen that lets the user cancel or record without sound. The
 * boolean extra "extra_mic_interrupted" on the current intent chooses between two modes.
 * refreshMicState reads that extra on creation and on each new intent, then sets the texts, the
 * visibility of not_allow_tv and the analytics event to match. recorderWithoutAudio reads the same
 * extra: when it is set the screen just closes, otherwise it mutes audio in RecordState and sends
 * the recorder service a start action first.
 */
package com.synerix.android.lib.recorder.ui.other

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.ui.dialog.analytics.Analytics
import app.main.core.recorder.control.RecordState
import app.main.core.recorder.control.service.RecorderServiceLauncher
import com.kproduce.roundcorners.RoundTextView
import screen.recorder.video.edit.pro.R

class MicUnavailableActivity : AppCompatActivity() {

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.activity_mic_unavailable)
        refreshMicState()
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Storing the new intent matters because refreshMicState and recorderWithoutAudio read
        // getIntent; without it they would keep seeing the extras of the intent that first created
        // the screen.
        setIntent(intent)
        this.refreshMicState()
    }

    fun refreshMicState() {
        // A missing extra reads as false, so an intent without it gets the start-of-recording
        // texts.
        val micInterrupted = intent.getBooleanExtra("extra_mic_interrupted", false)
        if (micInterrupted) {
            Analytics.logEvent("r_3_3record_micgrabbed_mid")
            var v = findViewById<TextView>(R.id.not_allow_tv)
            v.visibility = View.GONE

            v = findViewById<RoundTextView>(R.id.enhance_rtv)
            v.text = resources.getText(R.string.vidma_mic_ok)

            v = findViewById<TextView>(R.id.tvGrantPermissionDesc)
            v.text = resources.getText(R.string.vidma_mic_interrupted_tip)
        } else {
            Analytics.logEvent("r_3_3record_micgrabbed_start")
            var v = findViewById<TextView>(R.id.not_allow_tv)
            v.visibility = View.VISIBLE

            v = findViewById<RoundTextView>(R.id.enhance_rtv)
            v.text = resources.getText(R.string.vidma_mic_continue)

            v = findViewById<TextView>(R.id.tvGrantPermissionDesc)
            v.text = resources.getText(R.string.vidma_mic_tip)
        }
    }

    /**
     * The View parameter fits the signature Android uses for click handlers named in a layout's
     * onClick attribute.
     */
    fun cancelMicActivity(view: View) {
        finish()
    }

    fun recorderWithoutAudio(view: View) {
        val fromActiveMic = intent.getBooleanExtra("extra_mic_interrupted", false)
        if (fromActiveMic) {
            finish() // cancel activity
        } else { //是开始录屏，录制无声，选择无声录制，而不是麦克风被占用
            // The mute flag is set before the start action is sent, so it is already in place when
            // the service is launched.
            RecordState.muteAudio.setValue(true)
            // The launching intent's EXTRA_DATA parcelable is forwarded unchanged and is null if
            // that extra is absent.
            RecorderServiceLauncher.startAction(this, RecorderServiceLauncher.ACTION_START, getIntent()?.getParcelableExtra<Intent>(RecorderServiceLauncher.EXTRA_DATA))
            finish()
        }
    }
}

package com.synerix.android.lib.recorder.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.capture.android.recorder.base.data.state.RecorderStatus
import recorder.app.lib.record.core.ui.SaveProgressObserver
import screen.recorder.video.edit.pro.R

/** Shows the copy of a finished recording into the video folder; closes itself at 100 %. */
class VideoSaveProgressActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_save_progress)
        setFinishOnTouchOutside(false)
        RecorderStatus.saveProgress.observe(this, SaveProgressObserver<Int>(this))
    }

    /** The save can't be cancelled. */
    override fun onBackPressed() {
    }
}

package com.capture.android.lib.util

import androidx.lifecycle.LiveData
import app.recorder.screen.state.RecordState
import com.capture.android.recorder.base.data.state.RecorderStatus

object CameraHelper {
    /** The recorder's state, for the home's record FAB. */
    fun recordingState(): LiveData<RecordState> = RecorderStatus.state
}

/*
 * Exposes the recorder's state LiveData, RecorderStatus.state, so callers can observe recording
 * changes.
 */
package com.capture.android.lib.util

import androidx.lifecycle.LiveData
import app.recorder.screen.state.RecordState
import com.capture.android.recorder.base.data.state.RecorderStatus

object CameraHelper {
    fun recordingState(): LiveData<RecordState> = RecorderStatus.state
}

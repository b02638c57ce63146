package com.capture.android.recorder.base.data.state

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import app.recorder.screen.state.RecordState

/** The recorder's state, its recorded time and the save progress; set on the main thread. */
object RecorderStatus {
    val state = MutableLiveData(RecordState.Idle)
    val status: RecordState get() = state.value ?: RecordState.Idle

    /** Percent of the finished recording copied into the video folder. */
    val saveProgress = MutableLiveData<Int>()

    private var base = 0L
    private var pausedAt = 0L

    /** Time recorded so far, pauses left out. */
    fun elapsedMs(): Long = when (status) {
        RecordState.Recording -> SystemClock.elapsedRealtime() - base
        RecordState.Pause -> pausedAt - base
        else -> 0L
    }

    fun update(newState: RecordState) {
        val now = SystemClock.elapsedRealtime()
        when {
            newState == RecordState.Recording && status == RecordState.Pause -> base += now - pausedAt
            newState == RecordState.Recording && status != RecordState.Recording -> base = now
            newState == RecordState.Pause -> pausedAt = now
        }
        state.value = newState
    }
}

package app.main.core.recorder.control

import androidx.lifecycle.MutableLiveData

/** The recorder's choices for the next recording. */
object RecordState {
    /** Record without the microphone; the service resets it when the recording ends. */
    val muteAudio = MutableLiveData(false)
}

package app.recorder.base.util.event

import androidx.lifecycle.MutableLiveData
import app.common.livedata.Resource

/** What happened to a media file in the editor screens. */
enum class MediaOperation { Delete }

data class MediaOperationEvent(val operation: MediaOperation)

/** App-wide one-shot events the simple editor posts for the lists behind it. */
object EventAgent {
    /** A media file was changed (e.g. deleted) from the editor. */
    val mediaChangedEvent = MutableLiveData<Resource<MediaOperationEvent>>()

    /** The editor was left without saving. */
    val editExitEvent = MutableLiveData<Resource<String>>()
}

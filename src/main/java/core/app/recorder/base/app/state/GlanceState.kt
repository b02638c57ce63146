package core.app.recorder.base.app.state

import androidx.lifecycle.MutableLiveData
import app.common.livedata.Resource

/** What the result screens tell the rest of the app. */
object GlanceState {
    /** Set once a screenshot's popup was shown. */
    val snapshotFlag = MutableLiveData(false)

    /** Set once a recording's result screen was shown; Up on it clears it. */
    val videoFlag = MutableLiveData(false)

    val actions = MutableLiveData<Resource<GlanceAction>>()
}

enum class GlanceAction {
    /** A new recording or screenshot was added: the home lists reload. */
    Add
}

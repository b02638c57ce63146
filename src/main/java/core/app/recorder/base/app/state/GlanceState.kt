package core.app.recorder.base.app.state

import androidx.lifecycle.MutableLiveData
import app.common.livedata.Resource

/** What the result screens tell the rest of the app. */
object GlanceState {
    /** True while a screenshot's popup has been shown and not yet seen in the home. */
    val snapshotFlag = MutableLiveData(false)

    /** True once a recording's result screen was shown; Up on it clears it. */
    val videoFlag = MutableLiveData(false)

    val actions = MutableLiveData<Resource<GlanceAction>>()
}

enum class GlanceAction {
    /** A new recording or screenshot was added: the home lists reload. */
    Add
}

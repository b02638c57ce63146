package app.core.lib.common.ui.event

import androidx.lifecycle.MutableLiveData
import app.common.livedata.Resource

/** What the user did to the media from the player. */
enum class PlayerAction { Delete }

data class PlayerActionEvent(val action: PlayerAction)

/** Events the player screen posts for the screens behind it. */
object PlayerEvents {
    /** Title of the media being played ("" once the player leaves or the media is gone). */
    val titleEvent = MutableLiveData<Resource<String>>()
    val actionEvent = MutableLiveData<Resource<PlayerActionEvent>>()

    /** Raised by whoever wants the rating prompt shown when the player comes back to front. */
    val ratingFlag = MutableLiveData<Boolean>()

    /** (source, rated): the player was left while a rating was still asked for. */
    val dismissEvent = MutableLiveData<Pair<String, Boolean>>()
}

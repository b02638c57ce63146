package app.core.lib.media.editor

import android.net.Uri

/**
 * Audio state of the simple editor: the chosen background music ([bgmUri] is its Uri) and both
 * volumes (1.0 = 100 %). The companion tells whether the player screen is on screen.
 */
data class MediaState(
    val bgmUri: Uri? = null,
    val bgmName: String? = null,
    val originalVolume: Float = 1.0f,
    val bgmVolume: Float = 0.2f,
) {
    companion object {
        /** True between the player's onStart and onStop. */
        @JvmStatic
        val visible = androidx.lifecycle.MutableLiveData<Boolean>()
    }
}

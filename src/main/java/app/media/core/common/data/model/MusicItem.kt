package app.media.core.common.data.model

import android.net.Uri

/** A music track of the device: its title (may be empty), file path and content uri. */
data class MusicItem(val name: String?, val uriPath: String, val uri: Uri?)

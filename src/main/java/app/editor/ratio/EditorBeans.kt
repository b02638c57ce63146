package app.editor.ratio

import android.net.Uri

/** Background music chosen in the music panel, with both volumes (0..1). */
data class MusicInfo(val musicUri: Uri?, val musicVolume: Float, val videoVolume: Float)

/** A trim selection on the source timeline. mode 1 cuts the selection, any other keeps it. */
data class TrimInfo(val startMs: Long, val endMs: Long, val mode: Int)

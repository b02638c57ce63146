package app.media.decoder.core.player

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor

/**
 * The preview player's audio source: opens the audio track of [dataSource] through the audio
 * decoder (a content uri through its descriptor's /proc path).
 */
class AudioDecoder(private val context: Context) {
    var dataSource: Uri? = null
    private val decoder = app.media.decoder.AudioDecoder()
    private var fd: ParcelFileDescriptor? = null

    /** True when the source has an audio track that could be opened. */
    fun open(): Boolean {
        release()
        val uri = dataSource ?: return false
        val path = try {
            if (uri.scheme == null || uri.scheme == "file") uri.path
            else context.contentResolver.openFileDescriptor(uri, "r")?.also { fd = it }?.let { "/proc/self/fd/${it.fd}" }
        } catch (e: Exception) {
            null
        }
        return decoder.open(path)
    }

    val hasAudio: Boolean get() = decoder.decoderHandle != -1

    fun release() {
        decoder.release()
        fd?.close()
        fd = null
    }
}

package app.media.decoder.core.player

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import app.media.decoder.core.bean.ClipRange
import com.synerix.android.lib.media.info.AVFrameInfo

/**
 * The preview player's video source: reads the frames of [setDataSource]'s uri in order through
 * the frame decoder (hardware first, software on failure) and skips those inside [cutRanges].
 * Times given out are on the timeline left after the cuts ([mapTimestamp]).
 */
class VideoDecoder(private val context: Context) {
    var uri: Uri? = null
        private set

    /** Source spans (ms) cut out of the video. */
    var cutRanges: List<ClipRange>? = null

    /** Size, duration (source ms) and time of the last frame read. */
    val frameInfo = AVFrameInfo()
    private var decoder: app.media.decoder.VideoDecoder? = null
    private var fd: ParcelFileDescriptor? = null

    fun setDataSource(uri: Uri) {
        this.uri = uri
    }

    /** Opens the source again from its start. False when it cannot be decoded. */
    fun open(): Boolean {
        release()
        val uri = uri ?: return false
        val d = app.media.decoder.VideoDecoder(true)
        // frames go to the UI thread while the next one is decoded, so none is reused
        d.reuseFrame = false
        val ok = try {
            if (uri.scheme == null || uri.scheme == "file") d.openPath(uri.path, 1, 0)
            else context.contentResolver.openFileDescriptor(uri, "r")
                ?.also { fd = it }?.let { d.openFileDescriptor(it.fileDescriptor, 1, 0) } ?: false
        } catch (e: Exception) {
            false
        }
        if (ok) decoder = d else release()
        return ok
    }

    /** The next frame outside the cuts, or null at the end; its source time is in [frameInfo]. */
    fun nextFrame(): Bitmap? {
        while (true) {
            val frame = decoder?.nextFrame(frameInfo) as? Bitmap ?: return null
            if (cutRanges.orEmpty().none { frameInfo.pts >= it.start && frameInfo.pts < it.end }) return frame
        }
    }

    /** Moves to an output time (after cuts); the next frame is the one at or after it. */
    fun seekTo(outputMs: Long): Boolean {
        var source = outputMs
        for (c in ClipRange.merge(cutRanges)) if (source >= c.start) source += c.length else break
        return decoder?.seek(source.toInt(), true) ?: false
    }

    /** Source time to time after the cuts. */
    fun mapTimestamp(sourceMs: Long): Long = ClipRange.mapTimestamp(cutRanges, sourceMs)

    /** Duration after the cuts, in ms. */
    val durationMs: Long get() = mapTimestamp(frameInfo.duration)

    fun release() {
        decoder?.release()
        decoder = null
        fd?.close()
        fd = null
    }
}

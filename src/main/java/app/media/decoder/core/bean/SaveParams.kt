package app.media.decoder.core.bean

import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import app.media.decoder.type.CropType

/** A media input of the export: what to take from it and how loud. */
class MediaSource {
    lateinit var uri: Uri
    var volume = 1f
    /** Spans of the source left out, in ms. */
    var cutRanges: List<ClipRange>? = null
    var rotation = 0
    /** The part of the frame kept, as fractions; the whole frame by default. */
    var cropRect = RectF(0f, 0f, 1f, 1f)

    override fun toString() = "MediaSource(uri=$uri, volume=$volume, cuts=$cutRanges, rotation=$rotation, crop=$cropRect)"
}

/** An image laid over the video: where (fractions of the frame) and when (ms). */
class WaterMarkInfo {
    var resId = 0
    lateinit var waterMark: Bitmap
    var rectF = RectF()
    var startTime = 0L
    var endTime = Long.MAX_VALUE

    fun hasBitmap() = ::waterMark.isInitialized

    override fun toString() = "WaterMarkInfo(resId=$resId, rect=$rectF, $startTime..$endTime)"
}

/** Everything the save screen needs to write the edited video. */
class SaveParams {
    lateinit var video: MediaSource
    var music: MediaSource? = null
    var ratio = CropType.ORIGINAL
    var backgroundColor = 0
    var watermarkResId = 0
    var stickers: List<WaterMarkInfo> = emptyList()

    override fun toString() = "SaveParams(video=$video, music=$music, ratio=$ratio, background=$backgroundColor, " +
            "watermark=$watermarkResId, stickers=$stickers)"
}

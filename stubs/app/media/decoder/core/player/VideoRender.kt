/*
 * Stand-in for the media engine's GL video renderer: draws a frame with a Canvas, cut to the
 * normalised crop rect and fitted into the view (fill = true scales it to cover the view).
 */
package app.media.decoder.core.player

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF

class VideoRender(context: Context, private val fill: Boolean) {
    fun interface OnRenderListener {
        fun onRendered(positionMs: Long)
    }

    var listener: OnRenderListener? = null
    val cropRect = RectF(0f, 0f, 1f, 1f)
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    fun updateCropRect(normalized: RectF) {
        cropRect.set(normalized)
    }

    /** Draws [frame] centred in a [width] x [height] view. */
    fun draw(canvas: Canvas, frame: Bitmap, width: Int, height: Int) {
        val src = Rect(
            (cropRect.left * frame.width).toInt(), (cropRect.top * frame.height).toInt(),
            (cropRect.right * frame.width).toInt(), (cropRect.bottom * frame.height).toInt()
        )
        if (src.isEmpty || width <= 0 || height <= 0) return
        val sx = width.toFloat() / src.width()
        val sy = height.toFloat() / src.height()
        val scale = if (fill) maxOf(sx, sy) else minOf(sx, sy)
        val w = src.width() * scale
        val h = src.height() * scale
        canvas.drawBitmap(frame, src, RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), paint)
    }
}

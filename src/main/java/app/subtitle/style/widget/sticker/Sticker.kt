package app.subtitle.style.widget.sticker

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView

/** Something drawn on the sticker view; [matrix] places its own 0..w x 0..h box on the view. */
abstract class Sticker {
    val matrix = Matrix()
    var isVisible = true
    /** Where the sticker's centre was put last; it stays there when the sticker's size changes. */
    var anchor: PointF? = null
    /** Size of the sticker view it sits on. */
    var hostWidth = 0
    var hostHeight = 0
    /** Its box in video pixels, set by the last export (toBitmap). */
    var mappedBounds: RectF? = null

    abstract fun stickerWidth(): Int
    abstract fun stickerHeight(): Int
    abstract fun draw(canvas: Canvas)

    fun bound() = RectF(0f, 0f, stickerWidth().toFloat(), stickerHeight().toFloat())

    fun mappedBound() = RectF().also { matrix.mapRect(it, bound()) }

    /** The box's corners on the view: left-top, right-top, left-bottom, right-bottom. */
    fun mappedCorners() = floatArrayOf(0f, 0f, stickerWidth().toFloat(), 0f, 0f, stickerHeight().toFloat(),
        stickerWidth().toFloat(), stickerHeight().toFloat()).also { matrix.mapPoints(it) }

    fun mappedCenter() = floatArrayOf(stickerWidth() / 2f, stickerHeight() / 2f).also { matrix.mapPoints(it) }
        .let { PointF(it[0], it[1]) }

    fun currentAngle(): Float {
        val v = FloatArray(9).also { matrix.getValues(it) }
        return Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y].toDouble(), v[Matrix.MSCALE_X].toDouble())).toFloat()
    }

    fun contains(x: Float, y: Float): Boolean {
        val inverse = Matrix()
        if (!matrix.invert(inverse)) return false
        val p = floatArrayOf(x, y).also { inverse.mapPoints(it) }
        return bound().contains(p[0], p[1])
    }
}

/** What a sticker icon does when it is touched. */
interface StickerIconEvent {
    fun onActionDown(view: StickerView, event: MotionEvent) = Unit
    fun onActionMove(view: StickerView, event: MotionEvent) = Unit
    fun onActionUp(view: StickerView, event: MotionEvent) = Unit
}

/** An icon on a corner of the selected sticker: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom. */
class StickerIcon(val drawable: Drawable?, val gravity: Int) {
    var iconEvent: StickerIconEvent? = null
    var x = 0f
    var y = 0f
}

/** Deletes the selected sticker. */
class DeleteIconAction : StickerIconEvent {
    override fun onActionUp(view: StickerView, event: MotionEvent) = view.removeCurrentSticker()
}

/** Dragging it scales and turns the selected sticker about its centre. */
class ZoomIconAction : StickerIconEvent {
    override fun onActionDown(view: StickerView, event: MotionEvent) = view.startZoom(event)
    override fun onActionMove(view: StickerView, event: MotionEvent) = view.zoomAndRotateCurrentSticker(event)
}

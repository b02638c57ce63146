/*
 * Draws a subtitle as a sticker: the background drawable fills stickerBounds, then a StaticLayout
 * of the text is drawn offset to textRect's top-left, all under the sticker's matrix. toBitmap
 * renders the same drawing at video size by scaling from the host view's size, and records the
 * sticker's box in video pixels.
 */
package app.subtitle.style.widget.sticker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import kotlin.math.roundToInt

/** A subtitle's text on the preview: background over stickerBounds, laid-out text in textRect. */
class TextSticker(context: Context) : Sticker() {
    private val density = context.resources.displayMetrics.density
    var backgroundDrawable: Drawable? = null
    val horizontalPadding = (16 * density).toInt()
    val verticalPadding = (12 * density).toInt()
    val stickerBounds = Rect()
    /**
     * Starts as an empty rect at the half-padding corner. At density 2, horizontalPadding is 32,
     * so left is 16. draw uses only its left and top.
     */
    val textRect = Rect(horizontalPadding / 2, verticalPadding / 2, horizontalPadding / 2, verticalPadding / 2)
    val minTextWidth = (24 * density).toInt()
    var extraWidth = 0f
    var text: String? = null
    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    val textSize = 22 * context.resources.displayMetrics.scaledDensity
    val lineSpacingMultiplier = 1f
    var alignment = Layout.Alignment.ALIGN_CENTER
        private set
    lateinit var staticLayout: StaticLayout

    fun setTextAlign(align: Layout.Alignment) {
        alignment = align
    }

    override fun stickerWidth() = stickerBounds.width()
    override fun stickerHeight() = stickerBounds.height()

    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.concat(matrix)
        backgroundDrawable?.let { it.bounds = stickerBounds; it.draw(canvas) }
        // Until staticLayout is assigned, only the background is drawn.
        if (::staticLayout.isInitialized) {
            canvas.translate(textRect.left.toFloat(), textRect.top.toFloat())
            staticLayout.draw(canvas)
        }
        canvas.restore()
    }

    /** The sticker as drawn on a w x h video (its box there is kept in mappedBounds). */
    fun toBitmap(w: Int, h: Int): Bitmap {
        // Example: a 1080-wide video over a 360-wide host gives sx = 3. A host size of 0 falls
        // back to 1 instead of dividing by zero.
        val sx = if (hostWidth > 0) w.toFloat() / hostWidth else 1f
        val sy = if (hostHeight > 0) h.toFloat() / hostHeight else 1f
        val b = mappedBound()
        val mapped = RectF(b.left * sx, b.top * sy, b.right * sx, b.bottom * sy)
        mappedBounds = mapped
        // Clamped to at least 1x1, because Bitmap.createBitmap rejects zero or negative sizes.
        val bitmap = Bitmap.createBitmap(maxOf(1, mapped.width().roundToInt()), maxOf(1, mapped.height().roundToInt()),
            Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Scaling comes before translating, so a view point p lands at (p - b.left) * sx. The
        // sticker's top-left on the view thus maps to the bitmap's origin.
        canvas.scale(sx, sy)
        canvas.translate(-b.left, -b.top)
        draw(canvas)
        return bitmap
    }
}

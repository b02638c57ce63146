/*
 * Draws five star outlines filled up to the current rating and sets that rating from the touch
 * position, reporting it when the finger lifts. onTouchEvent updates rating and invalidates;
 * onDraw reads rating to pick each star's paint.
 */
package com.synerix.android.widget.ratingbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * A row of five stars. A touch sets the rating to the star under the finger (0 left of the first);
 * lifting the finger reports it to the OnRatedListener.
 */
class SimpleRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    interface OnRatedListener {
        fun onRated(rating: Int)
    }

    private val numStars = 5
    private var listener: OnRatedListener? = null
    private val filled = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(255, 179, 0) }
    private val empty = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(189, 189, 189) }
    private val star = Path()

    var rating: Float = 0f
        private set

    fun setOnRatedListener(l: OnRatedListener) {
        listener = l
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for 40 dp per star and one star tall; resolveSize keeps to an exact or at-most spec
        // from the parent.
        val starPx = (40 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(
            resolveSize(starPx * numStars, widthMeasureSpec),
            resolveSize(starPx, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val cell = width / numStars.toFloat()
        val r = min(cell, height.toFloat()) * 0.45f
        for (i in 0 until numStars) {
            star.reset()
            val cx = cell * i + cell / 2
            val cy = height / 2f
            // Ten points alternate between the outer radius and the inner one (0.45 r) every 36
            // degrees, starting at minus 90 degrees so the first tip points up.
            for (p in 0 until 10) {
                val radius = if (p % 2 == 0) r else r * 0.45f
                val a = Math.PI / 5 * p - Math.PI / 2
                val x = cx + (radius * cos(a)).toFloat()
                val y = cy + (radius * sin(a)).toFloat()
                if (p == 0) star.moveTo(x, y) else star.lineTo(x, y)
            }
            star.close()
            // With rating 3, stars 0 to 2 get the filled paint.
            canvas.drawPath(star, if (i < rating) filled else empty)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || width == 0) return false
        // Cell index rounded up: a width of 500 gives 100 px cells, so x 250 yields ceil(2.5) = 3
        // and x 0 yields 0; coerceIn clamps touches past either edge.
        val touched = ceil(event.x / (width / numStars.toFloat())).toInt().coerceIn(0, numStars)
        if (touched.toFloat() != rating) {
            rating = touched.toFloat()
            invalidate()
        }
        // Only the lift reports, with the last rating; a cancelled gesture changes the drawing but
        // calls no listener.
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            listener?.onRated(rating.toInt())
        }
        return true
    }
}

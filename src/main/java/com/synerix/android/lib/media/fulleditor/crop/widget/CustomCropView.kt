package com.synerix.android.lib.media.fulleditor.crop.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/** The crop window in content (video pixel) coordinates, kept inside maxWidth x maxHeight. */
class CropWindowHandler {
    val edges = RectF()
    var maxWidth = 0f
    var maxHeight = 0f
    var scaleFactorWidth = 1f
    var scaleFactorHeight = 1f

    fun getRect() = RectF(edges)
}

/** Crop overlay: the video frame fitted in the view, outside the window dimmed; drag moves, a corner resizes. */
class CustomCropView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    val logTag = "CustomCropView"
    val boundPoints = FloatArray(8)
    var contentWidth = 0
    var contentHeight = 0
    var widthScale = 1f
    var heightScale = 1f
    val cropWindowHandler = CropWindowHandler()
    var cropWindowInitialized = false
    var degrees = -1
    val srcRect = RectF()
    val destRect = RectF()
    val rectPoints = FloatArray(8)
    var fixedAspectRatio = false
        private set
    var ratioX = 1
    var ratioY = 1
    val aspectRatioX get() = ratioX
    val aspectRatioY get() = ratioY
    var targetAspectRatio = 1f
    private var simpleClickListener: OnClickListener? = null
    private val dim = Paint().apply { color = 0x99000000.toInt() }
    private val frame = Paint().apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 2 * resources.displayMetrics.density }
    private var handle = NONE
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f

    fun setOnSimpleClickListener(listener: OnClickListener?) {
        simpleClickListener = listener
    }

    fun setFixedAspectRatio(fixed: Boolean) {
        fixedAspectRatio = fixed
    }

    fun initCropWindow() {
        cropWindowHandler.edges.set(0f, 0f, contentWidth.toFloat(), contentHeight.toFloat())
        cropWindowInitialized = true
    }

    fun getCropWindowRect(): RectF = cropWindowHandler.getRect()

    private fun scale() = if (contentWidth <= 0 || contentHeight <= 0) 0f
        else minOf(width / contentWidth.toFloat(), height / contentHeight.toFloat())

    private fun offsetX() = (width - contentWidth * scale()) / 2
    private fun offsetY() = (height - contentHeight * scale()) / 2

    override fun onDraw(canvas: Canvas) {
        val s = scale()
        if (s <= 0f) return
        val e = cropWindowHandler.edges
        val r = RectF(offsetX() + e.left * s, offsetY() + e.top * s, offsetX() + e.right * s, offsetY() + e.bottom * s)
        canvas.drawRect(0f, 0f, width.toFloat(), r.top, dim)
        canvas.drawRect(0f, r.bottom, width.toFloat(), height.toFloat(), dim)
        canvas.drawRect(0f, r.top, r.left, r.bottom, dim)
        canvas.drawRect(r.right, r.top, width.toFloat(), r.bottom, dim)
        canvas.drawRect(r, frame)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val s = scale()
        if (s <= 0f) return false
        val x = (event.x - offsetX()) / s
        val y = (event.y - offsetY()) / s
        val e = cropWindowHandler.edges
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val slop = 24 * resources.displayMetrics.density / s
                val corners = floatArrayOf(e.left, e.top, e.right, e.top, e.right, e.bottom, e.left, e.bottom)
                handle = (0 until 4).firstOrNull { abs(corners[it * 2] - x) < slop && abs(corners[it * 2 + 1] - y) < slop }
                    ?: if (e.contains(x, y)) MOVE else NONE
                downX = x; downY = y; lastX = x; lastY = y
            }
            MotionEvent.ACTION_MOVE -> {
                if (handle == MOVE) {
                    val dx = (x - lastX).coerceIn(-e.left, contentWidth - e.right)
                    val dy = (y - lastY).coerceIn(-e.top, contentHeight - e.bottom)
                    e.offset(dx, dy)
                } else if (handle != NONE) {
                    resize(handle, x.coerceIn(0f, contentWidth.toFloat()), y.coerceIn(0f, contentHeight.toFloat()))
                }
                lastX = x; lastY = y
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                val tap = abs(x - downX) * s < 10 && abs(y - downY) * s < 10
                if (tap) simpleClickListener?.onClick(this)
                handle = NONE
            }
        }
        return true
    }

    /** Moves corner [corner] (0 top-left, clockwise) to x,y, keeping the opposite corner in place. */
    private fun resize(corner: Int, x: Float, y: Float) {
        val e = cropWindowHandler.edges
        val min = minOf(contentWidth, contentHeight) / 10f
        val fromRight = corner == 0 || corner == 3
        val fromBottom = corner < 2
        val ax = if (fromRight) e.right else e.left
        val ay = if (fromBottom) e.bottom else e.top
        val maxW = if (fromRight) ax else contentWidth - ax
        val maxH = if (fromBottom) ay else contentHeight - ay
        var w = abs(x - ax).coerceIn(minOf(min, maxW), maxW)
        var h = abs(y - ay).coerceIn(minOf(min, maxH), maxH)
        if (fixedAspectRatio && targetAspectRatio > 0f) {
            h = w / targetAspectRatio
            if (h > maxH) { h = maxH; w = h * targetAspectRatio }
        }
        val left = if (fromRight) ax - w else ax
        val top = if (fromBottom) ay - h else ay
        e.set(left, top, left + w, top + h)
    }

    companion object {
        private const val NONE = -1
        private const val MOVE = 4
    }
}

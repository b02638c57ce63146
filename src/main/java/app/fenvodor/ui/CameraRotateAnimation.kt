/*
 * Flips a view over in 600 ms by rotating a 3D Camera about the y axis and writing its projection
 * into each frame's transformation matrix.
 */
package app.fenvodor.ui

import android.graphics.Camera
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.Transformation

/** A half turn about the vertical axis through the view's centre: the camera-switch flip. */
internal class CameraRotateAnimation : Animation() {
    private val camera = Camera()
    private var centerX = 0f
    private var centerY = 0f

    init {
        duration = 600L
        interpolator = AccelerateDecelerateInterpolator()
    }

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        centerX = width / 2f
        centerY = height / 2f
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val matrix = t.matrix
        camera.save()
        // interpolatedTime runs from 0 to 1, so the angle runs from 0 to 180 degrees; at 0.5 it is
        // 90 and the view is edge-on.
        camera.rotateY(180f * interpolatedTime)
        camera.getMatrix(matrix)
        camera.restore()
        // The camera turns about the origin, so the view's centre is moved there first and back
        // afterwards; a 200 px wide view pivots at x = 100.
        matrix.preTranslate(-centerX, -centerY)
        matrix.postTranslate(centerX, centerY)
    }
}

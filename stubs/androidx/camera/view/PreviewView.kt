/*
 * Stand-in for CameraX's androidx.camera.view.PreviewView (camera-view is not served here): a
 * plain view with no camera behind it; getBitmap() gives what the view shows, or null before
 * it is laid out, as the real one does before the first frame.
 */
package androidx.camera.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val bitmap: Bitmap?
        get() {
            if (width <= 0 || height <= 0) return null
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }
        }
}

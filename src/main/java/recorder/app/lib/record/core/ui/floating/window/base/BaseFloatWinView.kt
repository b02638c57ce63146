package recorder.app.lib.record.core.ui.floating.window.base

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import recorder.app.lib.record.core.ui.floating.window.model.FloatWindowStyle

/** A floating window: its layout inflated into itself, and the params it is added with. */
@SuppressLint("ViewConstructor")
open class BaseFloatWinView(context: Context, @LayoutRes layoutId: Int, val windowStyle: FloatWindowStyle) :
    FrameLayout(context) {

    /** While true the window swallows every touch (during its animations). */
    var interceptViewTouch = false

    init {
        View.inflate(context, layoutId, this)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean = interceptViewTouch || super.dispatchTouchEvent(ev)

    /** Applies changed params to the window, once it is added. */
    fun updateLayout() {
        if (parent != null) {
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).updateViewLayout(this, windowStyle.params)
        }
    }
}

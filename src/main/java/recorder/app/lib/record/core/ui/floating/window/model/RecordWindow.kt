/*
 * Builds the WindowManager params for each floating window; every getter calls
 * WindowLayouts.style, so each read returns a new params object that a window can move without
 * touching the others. WindowLayouts derives pixel sizes from dp on each read and picks the
 * overlay type by API level.
 */
package recorder.app.lib.record.core.ui.floating.window.model

import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.view.Gravity
import android.view.WindowManager.LayoutParams
import app.recorder.screen.state.RecordState
import app.ui.dialog.AppContext
import com.capture.android.recorder.base.data.state.RecorderStatus
import recorder.app.lib.record.core.util.DeviceUtils
import screen.recorder.video.edit.pro.R

/** Each floating window's params (a fresh copy per window) and the state they show. */
object RecordWindow {
    val recordState: RecordState
        get() = RecorderStatus.status

    object closeTrigger {
        /**
         * Not touchable, so the drag keeps its touches; it starts from the hidden spot below the
         * screen.
         */
        val closeWindowParams
            get() = WindowLayouts.style(WindowLayouts.closeSize, WindowLayouts.closeSize, LayoutParams.FLAG_NOT_TOUCHABLE)
                .apply { WindowLayouts.hiddenPosition().let { params.x = it.x; params.y = it.y } }
    }

    object countdown {
        val windowParams: FloatWindowStyle
            get() {
                val size = AppContext.get().resources.getDimensionPixelSize(R.dimen.float_window_count_down_size)
                // Centre gravity with x and y left at 0 puts the countdown in the middle of the
                // screen.
                return WindowLayouts.style(size, size, LayoutParams.FLAG_NOT_TOUCHABLE).apply { params.gravity = Gravity.CENTER }
            }
    }

    object ctrlCollapse {
        val collapseWindowParams get() = WindowLayouts.style(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    object ctrlExpand {
        val windowParams get() = WindowLayouts.style(LayoutParams.MATCH_PARENT, WindowLayouts.buttonSize)
    }

    object recordExpand {
        val windowParams get() = WindowLayouts.style(LayoutParams.MATCH_PARENT, WindowLayouts.buttonSize)
    }
}

/** Sizes (px) and positions of the floating windows. */
object WindowLayouts {
    /**
     * Read on each access, so a density change shows up at the next window built.
     */
    val buttonSize get() = AppContext.dpToPx(48f)

    /** The open panel holds four buttons. */
    val expandedSize get() = buttonSize * 4

    val closeSize get() = AppContext.dpToPx(72f)

    private val screen get() = AppContext.get().resources.displayMetrics

    /** The close zone's place when shown: centred, a little above the bottom edge. */
    fun shownPosition() = Point((screen.widthPixels - closeSize) / 2, screen.heightPixels - closeSize * 2)

    /** Below the bottom edge. */
    fun hiddenPosition() = Point((screen.widthPixels - closeSize) / 2, screen.heightPixels)

    /** The full-screen dimmed backdrop behind the recording panel. */
    val fullParams
        get() = style(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, LayoutParams.FLAG_DIM_BEHIND)
            .apply { params.dimAmount = 0.25f }

    /**
     * Before API 25 the type is TYPE_SYSTEM_ERROR, except on the makers DeviceUtils lists; from
     * API 26 (O) it is TYPE_APPLICATION_OVERLAY; API 25 and those makers get TYPE_PHONE.
     */
    fun overlayType() = when {
        Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 && !DeviceUtils.needsLegacyOverlay() -> LayoutParams.TYPE_SYSTEM_ERROR
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> LayoutParams.TYPE_APPLICATION_OVERLAY
        else -> LayoutParams.TYPE_PHONE
    }

    fun style(width: Int, height: Int, extraFlags: Int = 0) = FloatWindowStyle(LayoutParams().apply {
        type = overlayType()
        format = PixelFormat.RGBA_8888
        gravity = Gravity.TOP or Gravity.START
        // Not focusable keeps keys and input on the app below; not touch modal lets touches
        // outside the window pass through; no limits lets a window sit partly or wholly off
        // screen, as the hidden close zone does.
        flags = LayoutParams.FLAG_NOT_FOCUSABLE or LayoutParams.FLAG_NOT_TOUCH_MODAL or
                LayoutParams.FLAG_LAYOUT_NO_LIMITS or extraFlags
        this.width = width
        this.height = height
    })
}

/*
 * Shows a camera preview in a square floating window over other apps, and the user can drag and
 * resize it. show() sets up the listeners and adds containerView to the WindowManager with
 * windowStyle.params. Both touch listeners change those params in place and post updateViewLayout
 * to apply them. A tap with no drag on the window, or a camera-switch click, toggles the close,
 * switch and scale controls; once shown, they hide again after 3000 ms through dismissRunnable.
 * dismiss() removes the window, and isShowing stops show() and dismiss() from adding or removing
 * it twice.
 */
package app.fenvodor.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.ImageView
import androidx.camera.view.PreviewView
import recorder.app.lib.record.core.util.DeviceUtils
import app.common.util.ScreenUtils
import app.ui.dialog.AppContext
import app.ui.dialog.LogUtil
import kotlin.math.min
import recorder.app.lib.record.core.ui.floating.window.anim.ViewAnimator
import recorder.app.lib.record.core.ui.floating.window.model.FloatWindowStyle
import screen.recorder.video.edit.pro.R

/**
 * The inner listeners work directly on the enclosing instance's containerView, windowStyle.params
 * and edgeMargin, so each listener moves and sizes only the window of the FenvoDorFloatWindow that
 * created it.
 */
@SuppressLint("ClickableViewAccessibility")
internal class FenvoDorFloatWindow(
    private val context: Context,
    private val containerView: View
) {
    /**
     * Called with the clicked view when ivCameraClose is tapped; if it is null, close taps do
     * nothing.
     */
    var clickListener: View.OnClickListener? = null
    /**
     * Called by FenvoDorClickListener after each accepted switch tap, so it must be non-null by
     * then.
     */
    var userClickListener: View.OnClickListener? = null
    /**
     * Replaced with a new instance on each show() that gets past the isShowing check.
     */
    var dragTouchListener: DragTouchListener? = null

    /**
     * Time of the last accepted camera-switch click. FenvoDorClickListener reads and writes it and
     * drops clicks that come within 1200 ms.
     */
    var lastClickTime = 0L

    /**
     * The start size is a 150 dp square, and resizeWindow always keeps width equal to height.
     */
    private val initialWidth = AppContext.dpToPx(150F)
    private val initialHeight = AppContext.dpToPx(150F)
    /**
     * Gap in px that the drag limits keep from the screen edges; it is also the window's starting
     * x.
     */
    private val edgeMargin = AppContext.dpToPx(10f)

    /**
     * A finger must move more than this many pixels before a touch counts as a drag or a scale.
     */
    private val touchSlop by lazy {
        ViewConfiguration.get(context).scaledTouchSlop
    }

    private var isShowing = false

    // Hides the controls again after they have been shown for a while
    private var dismissRunnable = Runnable { hideControls() }

    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val windowStyle = FloatWindowStyle(WindowManager.LayoutParams().apply {
        windowAnimations = 0
        format = PixelFormat.RGBA_8888
        gravity = Gravity.TOP or Gravity.START
        flags = (WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        // Worked cases: on API 24 with no legacy overlay the first branch gives TYPE_SYSTEM_ERROR.
        // On API 26 and up it is TYPE_APPLICATION_OVERLAY. On API 25, or below it when
        // needsLegacyOverlay() is true, it falls through to TYPE_PHONE.
        type = when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 && !DeviceUtils.needsLegacyOverlay() -> {
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            }
            else -> {
                WindowManager.LayoutParams.TYPE_PHONE
            }
        }
        // The window first appears at the top, edgeMargin px in from the left.
        x = edgeMargin
        y = 0
        width = initialWidth
        height = initialHeight
    }).apply {
        // With TOP or LEFT gravity, params.x and params.y are offsets from the screen's top-left
        // corner, and the drag code clamps them in that space.
        params.gravity = Gravity.TOP or Gravity.LEFT
        // NOT_TOUCH_MODAL sends touches outside the window to the apps below it, and NOT_FOCUSABLE
        // leaves key input with them. LAYOUT_NO_LIMITS lets the window go past the screen edge,
        // which the negative topLimit values rely on.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    }

    /**
     * Looked up again on each access; FenvoDorClickListener reads its bitmap as the snapshot for
     * the switch animation.
     */
    val previewView: PreviewView
        get() = containerView.findViewById(R.id.previewView)

    private var isInLandscape = false

    /**
     * Found by resource name in the android package on each access; it is 0 when that dimen is not
     * found, and then no status bar space is reserved.
     */
    private val statusBarHeight: Int
        get() {
            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resourceId > 0) {
                context.resources.getDimensionPixelSize(resourceId)
            } else {
                0
            }
        }

    /** Adds the window over other apps and installs its listeners. */
    fun show() {
        // A second show() while the window is up would add the same view again, so it returns
        // early.
        if (isShowing) return
        // Captured once per show(); DragTouchListener uses it to pick its vertical limits, so a
        // rotation while the window is shown changes nothing until the next show().
        isInLandscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        dragTouchListener = DragTouchListener()
        containerView.setOnTouchListener(dragTouchListener)
        containerView.findViewById<View>(R.id.ivCameraScale).setOnTouchListener(ScaleTouchListener())
        containerView.findViewById<View>(R.id.ivCameraSwitch).setOnClickListener(FenvoDorClickListener(containerView, this))
        containerView.findViewById<View>(R.id.ivCameraClose).setOnClickListener { clickListener?.onClick(it) }
        // The listeners are set before addView, so the first touch on the new window is already
        // handled.
        windowManager.addView(containerView, windowStyle.params)
        isShowing = true
    }

    fun dismiss() {
        if (!isShowing) return
        // Removes the pending auto-hide first, so hideControls does not run after the window has
        // left the screen.
        containerView.removeCallbacks(dismissRunnable)
        windowManager.removeView(containerView)
        isShowing = false
    }

    /**
     * Returns only when all three controls are already GONE. Otherwise each control gets a 300 ms
     * hide animation, and GONE is set in the callback given to ViewAnimator.hide.
     */
    fun hideControls() {
        if (containerView.findViewById<ImageView>(R.id.ivCameraClose).visibility == View.GONE
            && containerView.findViewById<ImageView>(R.id.ivCameraSwitch).visibility == View.GONE
            && containerView.findViewById<ImageView>(R.id.ivCameraScale).visibility == View.GONE) {
            return
        }
        ViewAnimator.hide(containerView.findViewById(R.id.ivCameraClose), 1f, 300) {
            containerView.findViewById<ImageView>(R.id.ivCameraClose).visibility = View.GONE
        }
        ViewAnimator.hide(containerView.findViewById(R.id.ivCameraSwitch), 1f, 300) {
            containerView.findViewById<ImageView>(R.id.ivCameraSwitch).visibility = View.GONE

        }
        ViewAnimator.hide(containerView.findViewById(R.id.ivCameraScale), 1f, 300) {
            containerView.findViewById<ImageView>(R.id.ivCameraScale).visibility = View.GONE
        }
        // A manual hide also cancels the pending auto-hide, so it cannot fire later.
        containerView.removeCallbacks(dismissRunnable)
    }

    fun showControls() {
        // Controls already shown: a further tap hides them
        if (containerView.findViewById<ImageView>(R.id.ivCameraClose).visibility == View.VISIBLE
            && containerView.findViewById<ImageView>(R.id.ivCameraSwitch).visibility == View.VISIBLE
        ) {
            if (containerView.findViewById<ImageView>(R.id.ivCameraClose).visibility == View.GONE
                && containerView.findViewById<ImageView>(R.id.ivCameraSwitch).visibility == View.GONE
            ) {
                return
            } else {
                hideControls()
                return
            }
        }
        // Otherwise shows all three controls with 300 ms animations and sets VISIBLE in each
        // callback.
        if (containerView.findViewById<ImageView>(R.id.ivCameraClose).visibility == View.VISIBLE
            && containerView.findViewById<ImageView>(R.id.ivCameraSwitch).visibility == View.VISIBLE
            && containerView.findViewById<ImageView>(R.id.ivCameraScale).visibility == View.VISIBLE
        ) {
            return
        }
        ViewAnimator.show(containerView.findViewById(R.id.ivCameraClose), 1f, 300) {
            containerView.findViewById<ImageView>(R.id.ivCameraClose).visibility = View.VISIBLE
        }
        ViewAnimator.show(containerView.findViewById(R.id.ivCameraSwitch), 1f, 300) {
            containerView.findViewById<ImageView>(R.id.ivCameraSwitch).visibility = View.VISIBLE
        }
        ViewAnimator.show(containerView.findViewById(R.id.ivCameraScale), 1f, 300) {
            containerView.findViewById<ImageView>(R.id.ivCameraScale).visibility = View.VISIBLE
        }
        // The auto-hide is removed and posted again so that only one is pending. Example: controls
        // shown at t=0 and shown again at t=2000 hide at t=5000, not at t=3000.
        containerView.removeCallbacks(dismissRunnable)
        containerView.postDelayed(dismissRunnable, 3000)
    }

    /**
     * Moves the window with the finger. On DOWN it records the window origin and works out clamp
     * limits. On MOVE it sets params.x and params.y to that origin plus the finger's travel,
     * clamped to the limits. An UP with no drag toggles the controls.
     */
    inner class DragTouchListener : View.OnTouchListener {
        private var rawX = 0
        private var rawY = 0
        /**
         * Finger position on screen at DOWN; every MOVE measures its travel from here.
         */
        private var downRawX = 0
        private var downRawY = 0

        private var isDragging = false

        /**
         * Window position at DOWN; new positions are origin plus total travel, so a skipped MOVE
         * does not leave any error behind.
         */
        private var originWindowX = 0
        private var originWindowY = 0

        private var windowWidth = 0
        private var windowHeight = 0

        /**
         * Clamp range for params.x and params.y, worked out again on every DOWN from the current
         * screen size, window size and bars.
         */
        private var leftLimit = 0
        private var rightLimit = 0
        private var topLimit = 0
        private var bottomLimit = 0

        /**
         * Holds the time of the last applied move.
         */
        private var lastMoveTime = 0L

        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            when (event!!.action) {
                // Clears isDragging so that a new touch starts as a possible tap.
                MotionEvent.ACTION_DOWN -> {
                    val touchX = event.x.toInt()
                    isDragging = false
                    originWindowX = windowStyle.params.x
                    originWindowY = windowStyle.params.y
                    windowWidth = windowStyle.params.width
                    windowHeight = windowStyle.params.height

                    downRawX = event.rawX.toInt()
                    downRawY = event.rawY.toInt()

                    // Limits are in params.x/y coordinates. downRawX - touchX is the touched
                    // view's left edge on screen. Example: origin 30, edge 30, margin 10, screen
                    // 1080, width 150 gives leftLimit 30-30+10=10 and rightLimit
                    // 30+(1080-150-30)-10=920.
                    if (ScreenUtils.getScreenWidth(context) < ScreenUtils.getScreenHeight(context)) {
                        leftLimit = originWindowX + (0 - (downRawX - touchX)) + edgeMargin
                        rightLimit =
                            originWindowX + (ScreenUtils.getScreenWidth(context) - windowWidth - (downRawX - touchX)) - edgeMargin
                        if (isInLandscape) {
                            // Worked bottom limit for a 1920 px high screen, 150 px window, 60 px
                            // status bar and 10 px margin: 1920-150-60-10 = 1700, or 1580 with a
                            // 120 px navigation bar.
                            topLimit = -edgeMargin
                            bottomLimit = ScreenUtils.getScreenHeight(context) - windowHeight - edgeMargin
                        } else {
                            topLimit = -edgeMargin
                            bottomLimit = ScreenUtils.getScreenHeight(context) - windowHeight - statusBarHeight - edgeMargin
                        }
                        if (AppContext.hasNavigationBar(windowManager)) {
                            bottomLimit -= AppContext.getNavigationBarHeight(context.resources)
                        }
                    } else {
                        // When the screen is wider than tall, the left limit gets no edgeMargin,
                        // and the navigation bar height is reserved at both horizontal ends.
                        leftLimit = originWindowX + (0 - (downRawX - touchX))
                        rightLimit =
                            originWindowX + (ScreenUtils.getScreenWidth(context) - windowWidth - (downRawX - touchX)) - edgeMargin
                        if (AppContext.hasNavigationBar(windowManager)) {
                            leftLimit += AppContext.getNavigationBarHeight(context.resources)
                            rightLimit -= AppContext.getNavigationBarHeight(context.resources)
                        }
                        // topLimit 0 keeps the window at the top edge, while -statusBarHeight lets
                        // it rise by that height above y = 0.
                        if (isInLandscape) {
                            topLimit = 0
                            bottomLimit = ScreenUtils.getScreenHeight(context) - windowHeight - edgeMargin
                        } else {
                            topLimit = -statusBarHeight
                            bottomLimit = ScreenUtils.getScreenHeight(context) - windowHeight - statusBarHeight - edgeMargin
                        }
                    }
                    if (LogUtil.isLoggable(Log.INFO)) {
                        Log.i(
                            TAG,
                            "action down" +
                                    " leftLimit: $leftLimit" +
                                    " rightLimit: $rightLimit" +
                                    " bottomLimit: $bottomLimit" +
                                    " topLimit: $topLimit" +
                                    " originWindowX: $originWindowX" +
                                    " originWindowY: $originWindowY" +
                                    " xDownInScreen: $downRawX" +
                                    " yDownInScreen: $downRawY" +
                                    " "
                        )
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    rawX = event.rawX.toInt()
                    rawY = event.rawY.toInt()
                    if (LogUtil.isLoggable(Log.INFO)) {
                        Log.i(
                            TAG,
                            "action move" +
                                    " xInScreen: $rawX" +
                                    " yInScreen: $rawY"
                        )
                    }
                    // The travel is measured from the DOWN point, not from the previous MOVE.
                    val dScreenX = rawX - downRawX
                    val dScreenY =rawY - downRawY
                    // A drag begins once either axis passes touchSlop, and it stays on until UP or
                    // CANCEL.
                    if (Math.abs(dScreenX) > touchSlop || Math.abs(dScreenY) > touchSlop) {
                        isDragging = true
                    }
                    // The time check skips only moves that fall in the same millisecond as the
                    // last one applied.
                    if (isDragging && System.currentTimeMillis() - lastMoveTime > 0) {
                        lastMoveTime = System.currentTimeMillis()
                        // Example: origin x 100, DOWN at raw x 500, now at 560, gives 160. If
                        // rightLimit is 150, the next lines clamp it to 150.
                        windowStyle.params.x = originWindowX + dScreenX
                        windowStyle.params.y = originWindowY + dScreenY

                        if (windowStyle.params.x < leftLimit) {
                            windowStyle.params.x = leftLimit
                        } else if (windowStyle.params.x > rightLimit) {
                            windowStyle.params.x = rightLimit
                        }
                        if (windowStyle.params.y < topLimit) {
                            windowStyle.params.y = topLimit
                        } else if (windowStyle.params.y > bottomLimit) {
                            windowStyle.params.y = bottomLimit
                        }
                        if (LogUtil.isLoggable(Log.INFO)) {
                            Log.i(
                                TAG,
                                "action move " +
                                        "windowX: ${windowStyle.params.x} " +
                                        "windowY: ${windowStyle.params.y} " +
                                        "dScreenX: $dScreenX " +
                                        "dScreenY $dScreenY"
                            )
                        }
                        // The layout update is posted to the view's queue, not run inside the
                        // touch callback.
                        containerView.post {
                            windowManager.updateViewLayout(containerView, windowStyle.params)
                        }
                    }
                }
                // CANCEL is handled like UP, so a cancelled touch that never passed touchSlop also
                // toggles the controls.
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    if (!isDragging) {
                        showControls()
                    }
                    isDragging = false
                }
            }
            // Returning true consumes every event, which keeps the MOVE and UP events of the
            // gesture coming to this listener.
            return true
        }
    }

    /**
     * Resizes the window while the finger drags ivCameraScale. The window's top-left screen
     * position is recorded on DOWN, and each scaled move sets a square size worked out from the
     * finger's offset from that point.
     */
    inner class ScaleTouchListener : View.OnTouchListener {
        private var downRawX = 0
        private var downRawY = 0

        /**
         * containerView's top-left on screen at DOWN; resizeWindow measures the finger from here.
         */
        private var windowLeftScreenX = 0
        private var windowLeftScreenY = 0

        private var lastDrawTime = 0L

        private var isScaling = false

        /**
         * Size of the scale handle at DOWN; half of it is added so the size follows the handle's
         * centre.
         */
        private var scaleViewWidth = 0
        private var scaleViewHeight = 0

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downRawX = event.rawX.toInt()
                    downRawY = event.rawY.toInt()
                    isScaling = false
                    scaleViewWidth = containerView.findViewById<ImageView>(R.id.ivCameraScale).width
                    scaleViewHeight = containerView.findViewById<ImageView>(R.id.ivCameraScale).height
                    val position = IntArray(2)
                    containerView.getLocationOnScreen(position)
                    windowLeftScreenX = position[0]
                    windowLeftScreenY = position[1]
                    if (LogUtil.isLoggable(Log.INFO)) {
                        Log.i(
                            TAG, "method->scale down action " +
                                    " xScale: $downRawX" +
                                    " yScale: $downRawY" +
                                    " "
                        )
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    val xScale = event.rawX.toInt()
                    val yScale = event.rawY.toInt()
                    if (LogUtil.isLoggable(Log.INFO)) {
                        Log.i(TAG, "method->scale move action xScale: $xScale yScale: $yScale")
                    }
                    val dx = xScale - downRawX
                    val dy = yScale - downRawY
                    // Unlike dragging, scaling needs both axes past touchSlop, so a purely
                    // horizontal or vertical pull never starts it.
                    if (Math.abs(dx) > touchSlop && Math.abs(dy) > touchSlop) {
                        isScaling = true
                    }
                    if (LogUtil.isLoggable(Log.INFO)) {
                        Log.i(TAG, "method->scale move action dx: $dx dy: $dy")
                    }

                    if (isScaling) {
                        resizeWindow(xScale, yScale, true)
                    }
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    val xScale = event.rawX.toInt()
                    val yScale = event.rawY.toInt()
                    if (isScaling) {
                        // The UP or CANCEL resize is not throttled, so the final size matches
                        // where the finger stopped.
                        resizeWindow(xScale, yScale, false)
                    }
                    isScaling = false
                    if (LogUtil.isLoggable(Log.INFO)) {
                        Log.i(TAG, "method->scale up action xScale: $xScale yScale: $yScale")
                    }
                    if (LogUtil.isLoggable(Log.INFO)) {
                        Log.i(
                            TAG, "method->scale up " +
                                    "widowX: ${windowStyle.params.x} " +
                                    "windowY ${windowStyle.params.y} " +
                                    "windowWidth: ${windowStyle.params.width} " +
                                    "windowHeight:${windowStyle.params.height} " +
                                    "right: ${windowStyle.params.x + windowStyle.params.width} " +
                                    "bottom: ${windowStyle.params.y + windowStyle.params.height} " +
                                    "windowLeftScreenX: $windowLeftScreenX" +
                                    "windowLeftScreenY: $windowLeftScreenY"
                        )
                    }
                }
            }
            // Returning true keeps the whole gesture with the handle, so the window's drag
            // listener does not also move it.
            return true
        }

        // Keeps the window square, sized so that its corner follows the scale handle
        fun resizeWindow(x: Int, y: Int, isMoving: Boolean) {
            // The smaller offset sets the side. Example: window at (100, 200), finger at (300,
            // 380) and a 40 px handle give min(300-100+20, 380-200+20) = min(220, 200) = 200.
            var distance = min(
                x - windowLeftScreenX + scaleViewWidth / 2,
                y - windowLeftScreenY + scaleViewHeight / 2
            )
            // The side is clamped from 80 dp up to 60% of the shorter screen side; on a 1080 x
            // 1920 screen the largest side is 648 px.
            val minDistance = AppContext.dpToPx(80f)
            val maxDistance = (min(
                ScreenUtils.getScreenHeight(context),
                ScreenUtils.getScreenWidth(context)
            ) * 0.6).toInt()
            if (LogUtil.isLoggable(Log.INFO)) {
                Log.i(
                    TAG, "method->scaleWindowSize" +
                            " minDistance:$minDistance" +
                            " distance: $distance" +
                            " xScaleView: " + x +
                            " yScaleView:" + y +
                            " widowX: ${windowStyle.params.x}" +
                            " windowY ${windowStyle.params.y}"
                )
            }
            distance = if (distance > maxDistance) {
                maxDistance
            } else if (distance < minDistance) {
                minDistance
            } else {
                distance
            }
            // Only width and height change, so the window grows or shrinks from its top-left
            // corner.
            windowStyle.params.width = distance
            windowStyle.params.height = distance
            // While moving, layout updates are spaced more than 32 ms apart. A skipped update
            // still leaves the new size in params, so the next posted update shows it.
            if (isMoving && System.currentTimeMillis() - lastDrawTime > 32) {
                lastDrawTime = System.currentTimeMillis()
                containerView.post {
                    windowManager.updateViewLayout(containerView, windowStyle.params)
                }
            } else if (!isMoving) {
                containerView.post {
                    windowManager.updateViewLayout(containerView, windowStyle.params)
                }
            } else {
                if (LogUtil.isLoggable(Log.ERROR)) {
                    Log.e(TAG, "method->drop this refresh frame")
                }
            }
        }
    }

    companion object {
        /**
         * Log tag used by this class and by SwitchAnimationListener.
         */
        const val TAG = "FENVODOR_FenvoDorFloatWindow"
    }
}

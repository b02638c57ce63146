/*
 * Exercises the floating recorder controls as they show up in the window manager. windows reads
 * the views held by Robolectric's shadow window manager, and window<T>() returns the single one of
 * a type or null, so each assertion sees which overlays are present at that moment. Before each
 * test the recorder is set idle, overlays are allowed and WakeLockHelper.update runs, followed by
 * 300 ms of looper time so the collapsed bubble is shown. After each test,
 * FloatWindowManager.hide() takes down what is left. Touches are MotionEvents built by hand and
 * dispatched straight to a view.
 */
package recorder.app.lib.record.core.ui.floating.window

import android.content.Context
import android.os.Looper
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.view.WindowManager.LayoutParams
import android.widget.ImageView
import android.widget.TextView
import app.main.core.recorder.control.service.RecorderServiceLauncher
import app.recorder.screen.state.RecordState
import com.capture.android.lib.util.overlay.window.view.control.WakeLockHelper
import com.capture.android.recorder.base.data.state.RecorderStatus
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayout
import com.synerix.android.recorder.base.widget.Chronometer
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import recorder.app.lib.record.core.ui.floating.window.model.WindowLayouts
import recorder.app.lib.record.core.ui.floating.window.view.*
import screen.recorder.video.edit.pro.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FloatWindowManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every read takes the current list and sees windows added or removed since the
     * last read.
     */
    private val windows get() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE)).views
    /**
     * singleOrNull gives null both when no window of that type is shown and when more than one is.
     */
    private inline fun <reified T> window(): T? = windows.filterIsInstance<T>().singleOrNull()
    private fun bubble() = window<CtrlCollapseWinView>()!!.getPortalView()
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Every event has down time and event time 0 and meta state 0, with x and y used as given.
     */
    private fun touch(v: View, action: Int, x: Int = 0, y: Int = 0) = v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x.toFloat(), y.toFloat(), 0))
    /**
     * A DOWN and then an UP at the same point, 0,0, with no MOVE between.
     */
    private fun tap(v: View) = touch(v, ACTION_DOWN).also { touch(v, ACTION_UP) }

    @Before
    fun allowOverlays() {
        RecorderStatus.update(RecordState.Idle)
        ShadowSettings.setCanDrawOverlays(true)
        WakeLockHelper.update(app, false)
        // Lets 300 ms of main-looper time pass, so work posted by the updates above runs before
        // the test body.
        idle(300)
    }

    @After
    fun close() = FloatWindowManager.hide()

    @Test
    fun bubbleSnapsMirrorsAndClosesOnDrop() {
        assertEquals(1f, window<CtrlCollapseWinView>()!!.alpha)
        val width = app.resources.displayMetrics.widthPixels
        val portal = bubble()
        touch(portal, ACTION_DOWN)
        // Drags three quarters of the way across the screen; while the drag lasts, a close-trigger
        // window must be shown.
        touch(portal, ACTION_MOVE, width * 3 / 4, 10)
        assertNotNull(window<CloseTriggerWinView>())
        touch(portal, ACTION_UP)
        idle(400)
        assertNull(window<CloseTriggerWinView>())
        // After release and 400 ms, the bubble must sit at the right edge: on a display W pixels
        // wide, x = W - WindowLayouts.buttonSize.
        val params = window<CtrlCollapseWinView>()!!.windowStyle.params
        assertEquals(width - WindowLayouts.buttonSize, params.x)

        // A tap swaps the bubble for the expanded panel. With the bubble on the right, the panel's
        // buttons must run ROW_REVERSE.
        tap(portal)
        assertNull(window<CtrlCollapseWinView>())
        assertEquals(FlexDirection.ROW_REVERSE, window<CtrlExpandWinView>()!!.findViewById<FlexboxLayout>(R.id.flRootFrame).flexDirection)
        idle(300)
        // The panel's backdrop is found as the one window with FLAG_DIM_BEHIND set, and single
        // throws unless there is exactly one. A DOWN on it must close the panel within 300 ms.
        touch(windows.single { (it.layoutParams as LayoutParams).flags and LayoutParams.FLAG_DIM_BEHIND != 0 }, ACTION_DOWN)
        idle(300)
        assertNull(window<CtrlExpandWinView>())

        val zone = WindowLayouts.shownPosition()
        touch(bubble(), ACTION_DOWN)
        // Moves by the offset from the snapped bubble to the close zone's shown position. After
        // 400 ms the trigger window must sit at that y, and releasing there must remove every
        // window.
        touch(bubble(), ACTION_MOVE, zone.x - params.x, zone.y - params.y)
        idle(400)
        assertEquals(zone.y, window<CloseTriggerWinView>()!!.windowStyle.params.y)
        touch(bubble(), ACTION_UP, zone.x - params.x, zone.y - params.y)
        assertTrue(windows.isEmpty())
    }

    @Test
    fun recordDotStartsRecording() {
        // Exactly one expanded button has a drawable made from ic_fw_record, and single throws
        // otherwise. Clicking it must start an activity with ACTION_START.
        tap(bubble())
        val buttons = window<CtrlExpandWinView>()!!.findViewById<FlexboxLayout>(R.id.flRootFrame)
        (0 until buttons.childCount).map { buttons.getChildAt(it) as ImageView }
            .single { shadowOf(it.drawable).createdFromResId == R.drawable.ic_fw_record }.performClick()
        assertEquals(RecorderServiceLauncher.ACTION_START, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun recordingShowsTimerAndPausePanel() {
        // While recording, the bubble shows its chronometer, and a tap opens the recording panel
        // instead of the idle one.
        RecorderStatus.update(RecordState.Recording)
        assertEquals(View.VISIBLE, bubble().findViewById<View>(R.id.ibtFwChronometer).visibility)
        tap(bubble())
        val panel = window<RecordExpandWinView>()!!
        // Pausing while the panel is open must switch the button to the resume icon and make the
        // chronometer blink. Clicking the button must then start a service with ACTION_RESUME.
        RecorderStatus.update(RecordState.Pause)
        val button = panel.findViewById<ImageView>(R.id.ibtResumePause)
        assertEquals(R.drawable.ic_fw_resume, shadowOf(button.drawable).createdFromResId)
        assertTrue(panel.findViewById<Chronometer>(R.id.ibtFwChronometer).blinking)
        button.performClick()
        assertEquals(RecorderServiceLauncher.ACTION_RESUME, shadowOf(app).nextStartedService.action)
        // Back in Idle, the bubble must show its minimize view again after 300 ms.
        RecorderStatus.update(RecordState.Idle)
        idle(300)
        assertEquals(View.VISIBLE, bubble().findViewById<View>(R.id.ibtFwMinimize).visibility)
    }

    @Test
    fun countdownRunsAndRevokedPermissionRemovesController() {
        var started = false
        // A 3-second countdown must show 3 once the looper runs. After 3000 ms it must have called
        // the callback and removed its window.
        FloatWindowManager.countdown(app, 3) { started = true }
        val text = window<CountdownWinView>()!!.findViewById<TextView>(R.id.tvCountdown)
        idle()
        assertEquals("3", text.text.toString())
        idle(3000)
        assertTrue(started)
        assertNull(window<CountdownWinView>())

        // Once overlays are no longer allowed, a WakeLockHelper update must remove every window at
        // once, with no idling.
        ShadowSettings.setCanDrawOverlays(false)
        WakeLockHelper.update(app, false)
        assertTrue(windows.isEmpty())
    }
}

/*
 * Tests the floating face-cam window. When overlays are allowed, CameraController.start adds a
 * preview view through the WindowManager; otherwise it reports an error. The window's touch
 * handling is driven with synthetic gestures and the main looper clock. The test checks the close
 * button's timed show and hide, drag clamping to the screen, the size cap on resizing, lens
 * switching and closing.
 */
package com.capture.android.lib.camera

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import app.recorder.camera.state.CameraState
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import screen.recorder.video.edit.pro.R
import java.time.Duration
import kotlin.math.min

@RunWith(RobolectricTestRunner::class)
class CameraControllerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Views currently added through the shadowed WindowManager, read fresh on each access.
     */
    private val windows get() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE)).views
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Down at (20, 20), then move and up at (x, y), so the drag offset is (x - 20, y - 20); with x
     * = y = 20 it is a plain tap.
     */
    private fun gesture(v: View, x: Int, y: Int) =
        listOf(Triple(MotionEvent.ACTION_DOWN, 20, 20), Triple(MotionEvent.ACTION_MOVE, x, y), Triple(MotionEvent.ACTION_UP, x, y))
            .forEach { (action, px, py) -> v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, px.toFloat(), py.toFloat(), 0)) }

    @Test
    fun faceCamWindowDragsResizesSwitchesAndCloses() {
        ShadowSettings.setCanDrawOverlays(true)
        val controller = CameraController().also { CameraController.instance = it }
        controller.start(Robolectric.buildActivity(Activity::class.java).setup().get())
        assertEquals(CameraState.START, CameraState.previewState.value)
        val window = windows.single { it.findViewById<View>(R.id.previewView) != null }
        val params = window.layoutParams as WindowManager.LayoutParams
        val close = window.findViewById<View>(R.id.ivCameraClose)
        idle()
        // A tap shows the close button after 400 ms and hides it again 3.5 s later.
        gesture(window, 20, 20)
        idle(400)
        assertEquals(View.VISIBLE, close.visibility)
        idle(3500)
        assertEquals(View.GONE, close.visibility)

        val screen = app.resources.displayMetrics
        // A drag far past the left and bottom edges is clamped. x stays between 0 and the screen
        // width minus the window width, and y between 1 and the screen height minus the window
        // height.
        gesture(window, -2000, 9000)
        idle()
        assertTrue(params.x in 0..screen.widthPixels - params.width)
        assertTrue(params.y in 1..screen.heightPixels - params.height)
        gesture(window.findViewById(R.id.ivCameraScale), 5000, 5000)
        idle()
        // Resizing is capped at 60% of the shorter screen side, square; on a 1080 x 1920 px screen
        // that is 648 x 648.
        val max = (min(screen.widthPixels, screen.heightPixels) * 0.6).toInt()
        assertEquals(max to max, params.width to params.height)

        window.findViewById<View>(R.id.ivCameraSwitch).performClick()
        assertEquals(CameraController.LENS_BACK, controller.lensFacing)
        // After switching to the back lens, the preview hides while the rotate icon animates.
        assertEquals(View.GONE, window.findViewById<View>(R.id.previewView).visibility)
        assertNotNull(window.findViewById<View>(R.id.ivRotate).animation)
        close.performClick()
        assertEquals(CameraState.STOP, CameraState.previewState.value)
        assertTrue(windows.none { it === window })
    }

    @Test
    fun withoutOverlayPermissionTheHomeIsTold() {
        ShadowSettings.setCanDrawOverlays(false)
        CameraController().start(app)
        // Without the permission, the error goes out as a state event and no window is added.
        assertEquals(CameraState.ERROR, CameraState.stateEvent.value!!.data)
        assertTrue(windows.isEmpty())
    }
}

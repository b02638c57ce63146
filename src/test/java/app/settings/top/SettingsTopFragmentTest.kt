/*
 * Covers the permission boxes in Settings. Tapping a box sends the user to a system settings
 * screen. On the next resume the fragment checks the permission again, hides or keeps the box, and
 * logs a success or failure analytics event. Events are cleared before each tap, so only that
 * round is counted.
 */
package app.settings.top

import android.app.NotificationManager
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import com.synerix.android.mix.recorderpro.ui.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import screen.recorder.video.edit.pro.R

@RunWith(RobolectricTestRunner::class)
class SettingsTopFragmentTest {
    // Opens Settings, taps the box, lets [grant] run while away, comes back; returns the box visibility.
    private fun tapAndReturn(box: Int, grant: () -> Unit): Int {
        FirebaseAnalytics.events.clear()
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val activity = controller.get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(box).visibility)
        activity.findViewById<View>(box).performClick()
        // Only the action prefix is checked, so any system settings screen passes.
        assertEquals(true, shadowOf(activity).nextStartedActivity.action?.startsWith("android.settings."))
        grant()
        // Pausing and resuming is what makes the fragment check the permission again.
        controller.pause().resume()
        // Runs pending fragment work so the box visibility reflects the new check.
        activity.supportFragmentManager.executePendingTransactions()
        return activity.findViewById<View>(box).visibility
    }

    /**
     * Names of the recorded analytics events that contain "auth".
     */
    private fun authEvents() = FirebaseAnalytics.events.map { it.name }.filter { it.contains("auth") }

    @Test
    fun overlayRequestLogsSuccessOnNextResume() {
        // Overlays are granted while away, so the box disappears and exactly one success event is
        // logged.
        assertEquals(View.GONE, tapAndReturn(R.id.clEnableFlowWinBox) { ShadowSettings.setCanDrawOverlays(true) })
        assertEquals(listOf("r_2_5_1setting_popup_auth_succ"), authEvents())
    }

    @Test
    fun notificationRequestLogsFailureWhenStillOff() {
        // Notifications stay off and the grant step does nothing, so the box stays and a failure
        // event is logged.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        assertEquals(View.VISIBLE, tapAndReturn(R.id.clEnableNotificationBox) {})
        assertEquals(listOf("r_2_5_1setting_notification_auth_fail"), authEvents())
    }
}

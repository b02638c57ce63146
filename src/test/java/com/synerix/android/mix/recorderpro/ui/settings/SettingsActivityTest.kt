/*
 * Robolectric tests for the Settings screen. The first test checks that the list and top fragments
 * sit in their containers, the title and ad-space visibility, and that the debug menu item opens
 * `DebugTestActivity`. The second sets the remote `hide_settings_top` default to true and resumes
 * the screen, then expects the top fragment and its container to be gone. `reset` sets that
 * default back to false after each test, because the remote config instance is shared by the whole
 * process.
 */
package com.synerix.android.mix.recorderpro.ui.settings

import android.view.View
import app.settings.top.SettingsListFragment
import app.settings.top.SettingsTopFragment
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.synerix.android.mix.recorderpro.ui.debug.DebugTestActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowSettings
import screen.recorder.video.edit.pro.R

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @After
    fun reset() = Firebase.remoteConfig.setDefaultsAsync(mapOf("hide_settings_top" to false))

    @Test
    fun showsListAndTopBoxAndOpensDebug() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        // The list fragment fills the main container, and the top box has a frame of its own.
        assertTrue(fm.findFragmentById(R.id.settings_container) is SettingsListFragment)
        assertTrue(fm.findFragmentById(R.id.settings_top_frame) is SettingsTopFragment)
        assertEquals("Settings", activity.supportActionBar!!.title)
        // On this screen the ad space is hidden after setup.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.house_ad_space).visibility)

        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_debug))
        assertEquals(DebugTestActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun remoteFlagRemovesTopBoxOnResume() {
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val activity = controller.get()
        ShadowSettings.setCanDrawOverlays(true)
        // Only a default is set, with no fetch; the resume makes the screen read the flag again.
        Firebase.remoteConfig.setDefaultsAsync(mapOf("hide_settings_top" to true))
        controller.pause().resume()
        // The removal is a pending fragment transaction, so it is run before the assertions.
        activity.supportFragmentManager.executePendingTransactions()

        assertNull(activity.supportFragmentManager.findFragmentById(R.id.settings_top_frame))
        // The frame itself is hidden as well as emptied.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.settings_top_frame).visibility)
    }
}

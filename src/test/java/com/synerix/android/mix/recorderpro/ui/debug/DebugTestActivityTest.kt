/*
 * One Robolectric test checks that the debug screen shows stored Prefs values and writes them
 * back. It seeds two prefs and opens `DebugTestActivity` through the intent that Settings starts
 * from its debug menu item. It then flips each switch and changes the spinner, reading the stored
 * value after each step.
 */
package com.synerix.android.mix.recorderpro.ui.debug

import android.content.Intent
import android.os.Looper
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import app.ui.dialog.prefs.Prefs
import com.synerix.android.mix.recorderpro.ui.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import screen.recorder.video.edit.pro.R

@RunWith(RobolectricTestRunner::class)
class DebugTestActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun switchesAndEngineShowAndStoreTheirPrefs() {
        // Seeded before launch so the screen starts from them: the lite/full switch is checked and
        // the spinner sits at position 1.
        Prefs.putBoolean("application_switch_key", true)
        Prefs.putInt("recorder_engine_key", 1)
        // opened from Settings' debug item
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // A fake menu item with the debug id stands in for a real tap on the menu.
        settings.onOptionsItemSelected(RoboMenuItem(R.id.action_debug))
        val intent: Intent = shadowOf(settings).nextStartedActivity
        val activity = Robolectric.buildActivity(DebugTestActivity::class.java, intent).setup().get()
        // Runs posted setup before the title and views are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Debug Test", activity.title)

        val engine = activity.findViewById<SwitchCompat>(R.id.recorder_engine_switch)
        // The engine switch starts unchecked because its key is not seeded in this test.
        assertFalse(engine.isChecked)
        assertTrue(activity.findViewById<SwitchCompat>(R.id.lite_full_switch).isChecked)
        engine.performClick()
        assertTrue(Prefs.getBoolean("recorder_engine_switch_key", false))
        activity.findViewById<SwitchCompat>(R.id.full_edit_text_switch).performClick()
        assertTrue(Prefs.getBoolean("full_edit_text_switch_key", false))
        // This switch started checked, so one click turns it off and stores false.
        activity.findViewById<SwitchCompat>(R.id.lite_full_switch).performClick()
        assertFalse(Prefs.getBoolean("application_switch_key", true))

        val spinner = activity.findViewById<Spinner>(R.id.recorder_engine_sp)
        // The engine spinner offers exactly two entries, and its position 1 comes from the seeded
        // key.
        assertEquals(2, spinner.adapter.count)
        assertEquals(1, spinner.selectedItemPosition)
        spinner.setSelection(0)
        // The spinner reports the new selection through the looper, so it has to be idled before
        // the pref reads 0. The default of -1 shows when nothing was written.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, Prefs.getInt("recorder_engine_key", -1))
    }
}

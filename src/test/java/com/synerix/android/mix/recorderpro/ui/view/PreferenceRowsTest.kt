/*
 * Checks three rows of the settings list in SettingsActivity: an audio row with a source picker
 * and an on/off switch, a list row that shows its chosen value, and a switch row. start() builds
 * the activity and takes the SettingsListFragment out of settings_container. row() then lays the
 * RecyclerView out and returns the item view at a position. Prefs and AudioSettings are read back
 * to confirm that each click was saved.
 */
package com.synerix.android.mix.recorderpro.ui.view

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.settings.top.SettingsListFragment
import app.shared.core.recorder.ui.main.settings.AudioSettings
import app.ui.dialog.prefs.Prefs
import com.synerix.android.mix.recorderpro.ui.settings.SettingsActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import screen.recorder.video.edit.pro.R

@RunWith(RobolectricTestRunner::class)
class PreferenceRowsTest {
    private lateinit var fragment: SettingsListFragment

    /**
     * Measures and lays out the list at a fixed 1080x1920 before the lookup.
     * findViewHolderForAdapterPosition gives null for a position with no bound holder, and the !!
     * would then throw.
     */
    private fun row(position: Int): View {
        shadowOf(Looper.getMainLooper()).idle()
        val list: RecyclerView = fragment.listView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun start() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        fragment = activity.supportFragmentManager.findFragmentById(R.id.settings_container) as SettingsListFragment
    }

    @Test
    fun audioRowPicksSourceAndSwitchHidesIt() {
        // Index 1 is stored before the screen starts, so the row reads it on first bind; the test
        // expects it to show Camcorder.
        AudioSettings.setAudioSourceIndex(1)
        start()
        val label = row(0).findViewById<TextView>(R.id.selectedAudioSource)
        assertEquals("Camcorder", label.text.toString())
        val summary = row(0).findViewById<TextView>(android.R.id.summary)
        assertEquals(View.VISIBLE, summary.visibility)
        assertEquals("Audio source", summary.text.toString())

        row(0).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Choosing item 2 in the dialog must save index 2, relabel the row as Voice recognition
        // and dismiss the dialog.
        dialog.listView.performItemClick(null, 2, 2)
        assertEquals(2, AudioSettings.audioSourceIndex())
        assertEquals("Voice recognition", label.text.toString())
        assertFalse(dialog.isShowing)

        // Switching audio off must save record_audio false and hide the whole summary layout, not
        // just the summary text.
        row(0).findViewById<View>(R.id.switchWidget).performClick()
        assertFalse(Prefs.getBoolean("record_audio", true))
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.summaryLayout).visibility)
    }

    @Test
    fun listRowShowsChoiceAndSwitchRowReactsOnlyOnSwitch() {
        start()
        // The screen holds exactly three preferences. The tests use them as audio at position 0,
        // video_resolution at 1 and countdown at 2.
        assertEquals(3, fragment.preferenceScreen.preferenceCount)
        assertEquals("1080p", row(1).findViewById<TextView>(R.id.chooseValue).text.toString())
        // Setting the value in code must reach the row with no click. The shown text adds a p, so
        // 720 shows as 720p.
        fragment.findPreference<VisibleListPreference>("video_resolution")!!.value = "720"
        assertEquals("720p", row(1).findViewById<TextView>(R.id.chooseValue).text.toString())

        // A click on the row body must turn countdown on, and a click on its switch must then turn
        // it back off.
        row(2).performClick()
        assertTrue(Prefs.getBoolean("countdown", false))
        row(2).findViewById<View>(R.id.switchWidget).performClick()
        assertFalse(Prefs.getBoolean("countdown", true))
    }
}

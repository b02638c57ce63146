/*
 * Checks the background-music picker end to end: a small in-test content provider serves rows from
 * a shared static list under the "media" authority, and the activity under test queries it and
 * lists one row per track. The test fills those rows, starts the activity, and lays the
 * RecyclerView out by hand so its rows exist. It then selects the second track and saves it. The
 * order matters: rows must be set and the provider registered before the activity starts, because
 * the list is loaded from it at start.
 */
package com.synerix.android.lib.media.editor.ui

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore.Audio.Media
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.synerix.android.lib.media.editor.ui.MediaTestSupport.idleUntil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import screen.recorder.video.edit.pro.R

@RunWith(RobolectricTestRunner::class)
class MediaBGMListActivityTest {

    /** MediaStore's audio table, holding the music files the test made. */
    class MusicStore : ContentProvider() {
        /**
         * Returning true marks the provider as ready; it keeps no state of its own beyond the
         * companion's rows.
         */
        override fun onCreate() = true
        /**
         * Builds a cursor whose columns are exactly the requested projection and fills each column
         * by looking up that name in the row map, so a column missing from a map reads as null. A
         * null projection with any row present fails at the non-null assertion. Selection and sort
         * order are ignored, so every stored row is returned in insertion order.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?) =
            MatrixCursor(projection).apply { rows.forEach { row -> addRow(projection!!.map { row[it] }) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

        companion object {
            /**
             * Shared by every provider instance and every test in the process, so each test must
             * clear it before adding rows.
             */
            val rows = ArrayList<Map<String, Any?>>()
        }
    }

    @Test
    fun listsTracksAndReturnsThePickedOne() {
        val morning = MediaTestSupport.music(RuntimeEnvironment.getApplication(), "morning.wav")
        val plain = MediaTestSupport.music(RuntimeEnvironment.getApplication(), "plain.wav")
        // Clears rows left over from any earlier test, since the companion list outlives a single
        // test.
        MusicStore.rows.clear()
        MusicStore.rows.add(mapOf(Media._ID to 1L, Media.TITLE to "Morning", Media.DATA to morning.path))
        // The empty title exercises the fallback: the list is expected to show the file name
        // "plain.wav" instead.
        MusicStore.rows.add(mapOf(Media._ID to 2L, Media.TITLE to "", Media.DATA to plain.path))
        Robolectric.buildContentProvider(MusicStore::class.java).create("media")

        val activity = Robolectric.buildActivity(MediaBGMListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.bgmRv)!!
        val toolbar = activity.findViewById<Toolbar>(R.id.tool_bar)!!
        assertEquals(activity.getString(R.string.media_music), toolbar.title)
        val menu = toolbar.menu
        // Measures and lays the list out at a fixed 480x800, because Robolectric runs no real
        // layout pass and the RecyclerView only creates child rows during layout.
        fun rows(): List<View> {
            list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 800)
            return (0 until list.childCount).map { list.getChildAt(it) }
        }
        // The tracks load off the main thread, so this polls until both rows are bound.
        idleUntil("tracks") { rows().size == 2 }
        assertEquals(listOf("Morning", "plain.wav"), rows().map { it.findViewById<TextView>(R.id.music_name_tv)!!.text.toString() })
        // Save stays disabled until a track is picked.
        assertFalse(menu.findItem(R.id.save_music).isEnabled)

        rows()[1].performClick()
        idleUntil("selection") { rows()[1].isSelected }
        val save = menu.findItem(R.id.save_music)
        assertTrue(save.isEnabled)
        // Once enabled, the save title carries colour spans, and the last span must be white.
        assertEquals(Color.WHITE, (save.title as SpannableString).getSpans(0, 1, ForegroundColorSpan::class.java).last().foregroundColor)

        menu.performIdentifierAction(R.id.save_music, 0)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        // The result keeps the stored title, which is empty, rather than the shown file name.
        assertEquals("", result.getStringExtra("name"))
        assertEquals(plain.path, result.getStringExtra("uriPath"))
        // The content Uri is built from the row's _ID 2 under the external audio collection.
        assertEquals(Uri.parse("content://media/external/audio/media/2"), result.getParcelableExtra<Uri>("uri"))
        assertTrue(activity.isFinishing)
    }
}

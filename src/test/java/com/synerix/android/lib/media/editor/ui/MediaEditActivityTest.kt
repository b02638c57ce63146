/*
 * Drives the simple media editor through Robolectric: a bad Uri, a trim plus music edit that is
 * saved, panels closed without keeping edits, and the house ad entry. Each test starts the
 * activity with a video Uri and an ad placement, then acts only through clicks and seek bar
 * progress. The saved result is read back from the ParamsStore singleton under "save_media_params"
 * after the save menu item runs. The duration comes from MediaTestSupport, which registers 8400 ms
 * with Robolectric's metadata retriever, so edits must wait until the editor reports it.
 */
package com.synerix.android.lib.media.editor.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.SeekBar
import app.media.decoder.core.bean.ClipRange
import app.media.decoder.core.bean.SaveParams
import app.media.decoder.core.store.ParamsStore
import app.recorder.ad.model.AppAd
import app.recorder.base.util.ad.house.AppAdUtil
import app.recorder.lib.media.editor.MediaCenter
import app.ui.dialog.ad.loader.AdType
import com.synerix.android.lib.media.editor.ui.MediaTestSupport.idleUntil
import com.synerix.android.recorder.base.ad.house.HouseAdActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import screen.recorder.video.edit.pro.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaEditActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Starts the activity with the two extras it reads and runs it through setup, so it is
     * created, started and resumed.
     */
    private fun start(uri: Uri) = Robolectric.buildActivity(
        MediaEditActivity::class.java,
        Intent(context, MediaEditActivity::class.java).putExtra("edit_media_uri", uri).putExtra("ad_placement", "edit")
    ).setup().get()

    private fun Activity.click(id: Int) = findViewById<View>(id)!!.performClick()
    private fun Activity.seek(id: Int, to: Int) = findViewById<SeekBar>(id)!!.setProgress(to)
    /**
     * A tool's row reads as selected once an edit from that tool has been applied.
     */
    private fun Activity.on(id: Int) = findViewById<View>(id)!!.isSelected

    @Test
    fun badUriToastsAndCloses() {
        // The file is never written, so the Uri points at nothing and the activity must toast and
        // finish.
        val activity = start(Uri.fromFile(File(context.filesDir, "none.mp4")))
        assertEquals(context.getString(R.string.illegal_video_uri), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun trimAndMusicChosenAreWhatItSaves() {
        val uri = MediaTestSupport.video(context)
        val song = Uri.fromFile(MediaTestSupport.music(context, "song.wav"))
        val activity = start(uri)
        assertEquals(context.getString(R.string.media_edit), activity.mBinding.toolBar.title)
        // Trim seek bars are in milliseconds, so the edits below only make sense once the duration
        // is known.
        idleUntil("duration") { MediaCenter.getEditor().getDuration().value == 8_400L }

        // Trim: keep 2 s..5 s.
        activity.click(R.id.trim_ll)
        // Keeping 2 s to 5 s of the 8.4 s clip means the parts removed are 0 to 2000 ms and 5000
        // to 8400 ms, as asserted below.
        activity.seek(R.id.trim_start_seek, 2_000)
        activity.seek(R.id.trim_end_seek, 5_000)
        activity.click(R.id.trim_sure_iv)
        assertTrue(activity.on(R.id.trim_ll))

        // Music from the list, 40 % original, 70 % music.
        activity.click(R.id.music_ll)
        activity.click(R.id.add_bgm_tv)
        // The music list is started for a result, so the test answers it directly instead of
        // running that activity.
        val list = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaBGMListActivity::class.java.name, list.component!!.className)
        // Delivers a picked track the way the list would, with "name" and "uri" extras.
        shadowOf(activity).receiveResult(list, Activity.RESULT_OK, Intent().putExtra("name", "Song").putExtra("uri", song))
        // Volume seek bars run in percent: 40 is saved as 0.4 and 70 as 0.7.
        activity.seek(R.id.original_volume_seek, 40)
        activity.seek(R.id.bgm_volume_seek, 70)
        activity.click(R.id.bgm_sure_tv)
        assertTrue(activity.on(R.id.music_ll))

        // Returns true only when the menu item was handled.
        assertTrue(activity.mBinding.toolBar.menu.performIdentifierAction(R.id.edit_save, 0))
        assertEquals(SaveActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val saved = ParamsStore.getInstance().params["save_media_params"] as SaveParams
        assertEquals(uri, saved.video.uri)
        // Cut ranges list the removed spans, not the kept one.
        assertEquals(listOf(ClipRange(0, 2_000), ClipRange(5_000, 8_400)), saved.video.cutRanges)
        assertEquals(0.4f, saved.video.volume, 0.001f)
        assertEquals(song, saved.music!!.uri)
        assertEquals(0.7f, saved.music!!.volume, 0.001f)
    }

    @Test
    fun closedPanelsKeepNothingAndBackWithEditsAsks() {
        val activity = start(MediaTestSupport.video(context))
        idleUntil("duration") { MediaCenter.getEditor().getDuration().value!! > 0 }
        activity.click(R.id.trim_ll)
        activity.seek(R.id.trim_start_seek, 3_000)
        activity.click(R.id.trim_close_iv)
        activity.click(R.id.music_ll)
        activity.seek(R.id.original_volume_seek, 10)
        activity.click(R.id.close_iv)
        assertFalse(activity.on(R.id.trim_ll) || activity.on(R.id.music_ll))
        activity.click(R.id.trim_ll)
        activity.seek(R.id.trim_end_seek, 4_000)
        activity.click(R.id.trim_sure_iv)
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun moreShowsTheHouseInterstitial() {
        // Sixteen zero bytes are enough for a file to exist at the ad image path.
        val image = File(context.filesDir, "promo.png").apply { writeBytes(ByteArray(16)) }
        AppAdUtil.putHouseAd(context, AppAd(AdType.Interstitial, "Promo", "https://example.org/app", image.path))
        val activity = start(MediaTestSupport.video(context))
        activity.click(R.id.house_ad_ll)
        // The ad screen is started from the application context, so it is read from the
        // application's shadow rather than the activity's.
        val shown = shadowOf(context).nextStartedActivity
        assertEquals(HouseAdActivity::class.java.name, shown.component!!.className)
        assertEquals(image.path, shown.getStringExtra("uri"))
    }
}

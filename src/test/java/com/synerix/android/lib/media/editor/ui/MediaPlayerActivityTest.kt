/*
 * Tests the video player screen: bad Uris, playback with its control toggles, switching videos
 * through a new intent, deleting with confirmation, and a pending rating prompt. The shared
 * builder passes the Uri, an autoplay flag, a landscape orientation and an ad placement. Most
 * checks read Robolectric's shadow of the VideoView inside RecorderVideoView, or app-wide event
 * holders such as PlayerEvents and MediaState. Work done off the main thread, such as reading the
 * title, is awaited with idleUntil.
 */
package com.synerix.android.lib.media.editor.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.core.lib.common.ui.event.PlayerAction
import app.core.lib.common.ui.event.PlayerEvents
import app.core.lib.media.editor.MediaState
import app.media.decoder.TestMedia
import app.ui.dialog.ConfirmDeleteDialog
import app.ui.dialog.RatingDialogHelper
import com.synerix.android.lib.media.editor.ui.MediaTestSupport.idleUntil
import com.synerix.android.lib.media.editor.widget.RecorderVideoView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import screen.recorder.video.edit.pro.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaPlayerActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Returns the controller without running the lifecycle, so a test can stop after create or
     * keep the controller for newIntent.
     */
    private fun build(uri: Uri) = Robolectric.buildActivity(
        MediaPlayerActivity::class.java,
        Intent(context, MediaPlayerActivity::class.java)
            .putExtra("edit_media_uri", uri)
            .putExtra("edit_media_playing", true)
            .putExtra("edit_media_playing_orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            .putExtra("ad_placement", "video_player")
    )

    /**
     * Runs the full setup and returns the activity, for tests that need it started, resumed and
     * visible.
     */
    private fun start(uri: Uri) = build(uri).setup().get()

    @Test
    fun unreachableUriToastsAndCloses() {
        // As on a device, a finish() in onCreate ends the start there.
        val activity = build(Uri.fromFile(File(context.filesDir, "gone.mp4"))).create().get()
        assertEquals(context.getString(R.string.illegal_video_uri), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun playsTogglesControlsEditsAndShares() {
        val uri = MediaTestSupport.video(context)
        val activity = start(uri)
        val player = activity.findViewById<RecorderVideoView>(R.id.recorder_video_view)!!
        // Uses the shadow of the inner VideoView to read the Uri and playback state the player
        // handed to it.
        val video = shadowOf(player.videoView)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertEquals(uri.toString(), video.videoURIString)
        // START follows from the autoplay extra set to true.
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        // The title is filled in asynchronously from the file, "clip.mp4" here.
        idleUntil("title") { activity.findViewById<TextView>(R.id.title_tv)!!.text == "clip.mp4" }
        assertEquals(true, MediaState.visible.value)

        // Controls start hidden: a tap shows them, the next hides them with the title row.
        val title = activity.findViewById<View>(R.id.title_ll)!!
        // First tap shows the control container.
        player.performClick()
        assertEquals(View.VISIBLE, player.binding.controlContainer.visibility)
        // Second tap hides the controls and the title row together.
        player.performClick()
        assertEquals(View.GONE, title.visibility)
        player.performClick()
        assertEquals(View.VISIBLE, title.visibility)

        activity.findViewById<View>(R.id.edit_fl)!!.performClick()
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(MediaEditActivity::class.java.name, edit.component!!.className)
        assertEquals(uri, edit.getParcelableExtra<Uri>("edit_media_uri"))
        activity.findViewById<View>(R.id.share_fl)!!.performClick()
        // Share starts a chooser; the send intent it wraps carries the video Uri as EXTRA_STREAM.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(uri, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun newIntentPlaysItsVideoOrClosesOnABadOne() {
        // The controller is kept so newIntent can be delivered to the same running activity.
        val controller = build(MediaTestSupport.video(context)).setup()
        val activity = controller.get()
        // A second 10-frame video, so the title must change to "other.mp4".
        val other = Uri.fromFile(TestMedia.writeVideo(File(context.filesDir, "other.mp4"), 64, 48, 10))
        controller.newIntent(Intent(context, MediaPlayerActivity::class.java).putExtra("edit_media_uri", other))
        assertEquals(other.toString(), shadowOf(activity.findViewById<RecorderVideoView>(R.id.recorder_video_view)!!.videoView).videoURIString)
        idleUntil("title") { activity.findViewById<TextView>(R.id.title_tv)!!.text == "other.mp4" }
        // A new intent with a missing file closes the player instead of keeping the old video.
        controller.newIntent(Intent(context, MediaPlayerActivity::class.java).putExtra("edit_media_uri", Uri.fromFile(File(context.filesDir, "gone.mp4"))))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deleteAsksThenDeletesAndCloses() {
        val uri = MediaTestSupport.video(context)
        val activity = start(uri)
        val player = activity.findViewById<RecorderVideoView>(R.id.recorder_video_view)!!
        // The confirm dialog is found by its fragment tag and is null once dismissed.
        fun dialog() = activity.supportFragmentManager.findFragmentByTag("confirm_dialog") as ConfirmDeleteDialog?
        fun confirm(button: Int) {
            activity.findViewById<View>(R.id.delete_fl)!!.performClick()
            idleUntil("dialog") { dialog() != null }
            assertFalse("paused while asking", player.isPlaying())
            dialog()!!.requireView().findViewById<View>(button)!!.performClick()
            idleUntil("answer") { dialog() == null }
        }
        // Cancelling must resume playback and leave the file on disk.
        confirm(R.id.cancelButton)
        assertTrue("cancel plays on", player.isPlaying())
        assertTrue(File(uri.path!!).exists())

        // Confirming deletes the file, closes the screen and posts a Delete action on the player
        // events.
        confirm(R.id.deleteButton)
        assertFalse(File(uri.path!!).exists())
        assertTrue(activity.isFinishing)
        assertEquals(PlayerAction.Delete, PlayerEvents.actionEvent.value!!.data.action)
    }

    @Test
    fun ratingAskedAtEntryShowsOnResume() {
        // The flag is set before start, so the activity sees it at entry, clears it, and shows the
        // dialog on resume.
        PlayerEvents.ratingFlag.value = true
        start(MediaTestSupport.video(context))
        assertEquals(false, PlayerEvents.ratingFlag.value)
        val dialog = RatingDialogHelper.dialogHolder.value!!
        assertTrue(dialog.isShowing)
        // A luminance above 0.5 means the cancel text is light, as expected on the dark theme.
        assertTrue("light text on the dark theme", Color.luminance(dialog.findViewById<TextView>(R.id.cancel_button).currentTextColor) > 0.5f)
    }
}

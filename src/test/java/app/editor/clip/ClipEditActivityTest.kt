/*
 * Robolectric tests of the clip editor screen: each starts ClipEditActivity on a file uri, waits
 * until the view model reports a duration or the player reports an error, then clicks buttons and
 * checks the view model or the seek bar. The controller is kept so that each test's activity is
 * destroyed afterwards.
 */
package app.editor.clip

import android.content.Intent
import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.view.View
import app.media.decoder.TestMedia
import app.media.decoder.core.bean.ClipRange
import app.media.decoder.type.CropType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import screen.recorder.video.edit.pro.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ClipEditActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private var controller: ActivityController<ClipEditActivity>? = null

    @After
    fun close() {
        // Destroys the last started activity; a test that fails before start leaves nothing to
        // destroy.
        controller?.destroy()
    }

    private fun start(file: File): ClipEditActivity {
        val intent = Intent(app, ClipEditActivity::class.java).setData(Uri.fromFile(file))
        // setup drives the activity through create, start and resume, so its views and binding
        // exist on return.
        return Robolectric.buildActivity(ClipEditActivity::class.java, intent).also { controller = it }.setup().get()
    }

    /** Opens the screen on a 10-frame (400 ms) video and waits until the player has it. */
    private fun open(): ClipEditActivity {
        val video = TestMedia.writeVideo(File(app.filesDir, "clip.mp4"), 64, 48, 10)
        val activity = start(video)
        waitFor { activity.viewModel.duration > 0 }
        return activity
    }

    /**
     * Polls up to 500 times, 10 ms apart, about 5 seconds in all, idling the main looper each
     * round so work posted there runs before the check.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun ClipEditActivity.click(id: Int) = assertTrue(findViewById<View>(id)!!.performClick())

    @Test
    fun eachButtonGroupChangesTheViewModel() {
        val activity = open()
        val model = activity.viewModel
        assertEquals(400, model.duration)

        // Starts from a cropped rect so that the preset's reset to the full frame is visible.
        model.cropRect = RectF(0.2f, 0.2f, 0.8f, 0.8f)
        activity.click(R.id.clip_16_9)
        assertEquals(RectF(0f, 0f, 1f, 1f), model.cropRect)

        activity.click(R.id.ratio_16_9)
        assertEquals(CropType.R_16_9, model.ratioType)
        activity.click(R.id.ratio_original)
        assertEquals(CropType.ORIGINAL, model.ratioType)

        // Two clicks give -180, so each click turns by -90 degrees.
        activity.click(R.id.controls_rotate)
        activity.click(R.id.controls_rotate)
        assertEquals(-180, model.rotation)

        activity.click(R.id.add_text)
        assertEquals(1, model.textItems.size)
        assertEquals(2, model.textCount)
        assertEquals(activity.findViewById<View>(R.id.test_tv)!!.measuredWidth, model.textItems[0].bitmap.width)
        activity.click(R.id.del_text)
        assertEquals(0, model.textItems.size)
        assertEquals(1, model.textCount)

        // the clip presets cut the media's 400 ms in quarters
        activity.click(R.id.clip_center)
        // Quarters of 400 ms are 100 ms each: the centre preset keeps 100 to 300.
        assertEquals(listOf(ClipRange(100, 300)), model.clipRanges)
        activity.click(R.id.clip_l_r)
        // The left-right preset keeps the first and the last quarter.
        assertEquals(listOf(ClipRange(0, 100), ClipRange(300, 400)), model.clipRanges)
        activity.click(R.id.clip_clear)
        assertNull(model.clipRanges)
    }

    @Test
    fun seekBarAndTimesFollowThePlayer() {
        val activity = open()
        val binding = activity.binding
        assertEquals(400, binding.videoSeek.max)
        // Seeking the player to its midpoint moves the seek bar, whose max is the duration in ms.
        binding.mediaView.seekTo(200)
        waitFor { binding.videoSeek.progress == 200 }
    }

    @Test
    fun aFileThatIsNotAVideoLeavesTheClipPresetsEmpty() {
        val text = File(app.filesDir, "notes.txt").apply { writeText("not a video") }
        val activity = start(text)
        waitFor { activity.binding.mediaView.state == com.synerix.android.lib.media.player.MediaView.STATE_ERROR }
        activity.click(R.id.clip_center)
        // With no duration the quarters are all 0, so the centre preset yields a single empty
        // range.
        assertEquals(listOf(ClipRange(0, 0)), activity.viewModel.clipRanges)
    }
}

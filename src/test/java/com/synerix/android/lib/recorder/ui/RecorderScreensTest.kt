/*
 * Robolectric tests that drive the recorder's result, popup and error screens through real
 * activity lifecycles. Each test writes any file a screen needs into the app's record folders,
 * builds the activity with intent extras through `open`, and then taps views or menu items. The
 * assertions check view visibility, the intents recorded by the application shadow, the shared
 * `GlanceState` and `PicUrlStore` objects, and whether the screen is finishing. A screen built
 * without its file finishes straight away. Work the screens post is run by idling the main looper.
 */
package com.synerix.android.lib.recorder.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import app.common.util.ScreenUtils
import com.synerix.android.lib.feedback.FeedbackActivity
import com.synerix.android.lib.recorder.ui.glance.GlanceRateActivity
import com.synerix.android.lib.recorder.ui.glance.SnapshotGlanceActivity
import com.synerix.android.lib.recorder.ui.glance.VideoGlanceActivity
import com.synerix.android.lib.recorder.ui.other.MicUnavailableActivity
import com.synerix.android.lib.recorder.ui.other.RecorderErrorActivity
import core.app.recorder.base.app.PicUrlStore
import core.app.recorder.base.app.state.GlanceAction
import core.app.recorder.base.app.state.GlanceState
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.GraphicsMode
import recorder.app.lib.record.core.util.RecordFiles
import screen.recorder.video.edit.pro.R
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RecorderScreensTest {
    /**
     * Context used for files, intents and strings; its shadow also records each activity or
     * service the screens start.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Packs the pairs into one Bundle through bundleOf, which throws on a value type it can't
     * store. `setup` runs create, start and resume. The controller is returned so a test can send
     * later intents to the same instance.
     */
    private inline fun <reified T : Activity> open(vararg extras: Pair<String, Any>) = Robolectric.buildActivity(T::class.java,
        Intent(app, T::class.java).putExtras(bundleOf(*extras))).setup()
    /**
     * The id must be in the current layout, or the click has no view to act on.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Writes eight bytes so the picture exists and is not empty, then returns its file Uri.
     */
    private fun screenshot(name: String) = Uri.fromFile(File(RecordFiles.pictureDir(app), name).apply { writeBytes(ByteArray(8)) })

    @Test
    fun videoResultShowsTipsAndAsksForRatingOnUp() {
        val video = Uri.fromFile(File(RecordFiles.videoDir(app), "Record_1.mp4").apply { writeBytes(ByteArray(10)) })
        val activity = open<VideoGlanceActivity>("record_video_path" to video).get()
        // Runs the posted layout work before the toolbar colour is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getColor(R.color.colorPrimary), (activity.findViewById<View>(R.id.toolbar).background as ColorDrawable).color)
        val tips = activity.findViewById<View>(R.id.tips_fl)
        assertEquals(View.VISIBLE, tips.visibility)
        activity.click(R.id.ivTipsClose)
        assertEquals(View.GONE, tips.visibility)

        // Simulates the toolbar's up arrow. It must hand over to the rating screen, clear
        // `videoFlag` and close the result screen.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertEquals(GlanceRateActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(false, GlanceState.videoFlag.value)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun resultBackAsksWithTheRatingDialogWhoseFiveStarsOpenTheStore() {
        val video = Uri.fromFile(File(RecordFiles.videoDir(app), "Record_2.mp4").apply { writeBytes(ByteArray(10)) })
        // Back leads to the same rating screen; its started intent is built into a real activity
        // so the dialog appears.
        open<VideoGlanceActivity>("record_video_path" to video).get().onBackPressed()
        val rate = Robolectric.buildActivity(GlanceRateActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val bar = dialog.findViewById<View>(R.id.ratebar)
        // Gives the bar a width of 500 so that a touch at x=480, 96% across, lands in the last
        // fifth of the bar, which is the fifth star.
        bar.layout(0, 0, 500, 100)
        // A DOWN followed by an UP at the same point makes one complete tap; the times and meta
        // state are zero.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 480f, 50f, 0)) }
        dialog.findViewById<View>(R.id.sure_button).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", shadowOf(app).nextStartedActivity.dataString)
        assertTrue(rate.isFinishing)
    }

    @Test
    fun snapshotPopupShowsImageThenClosesWithAdd() {
        val first = screenshot("Screenshot_1.png")
        val controller = open<SnapshotGlanceActivity>("snapshot_path" to first)
        val activity = controller.get()
        assertNull(activity.findViewById(R.id.title))
        // The popup's window is 0.62 of the screen width, scaled the way `ScreenUtils.scaledSize`
        // computes it, and it has no title view.
        assertEquals(ScreenUtils.scaledSize(ScreenUtils.getScreenWidth(app), 0.62f), activity.window.attributes.width)
        assertTrue(first.toString() in PicUrlStore.snapshotUrls)

        val second = screenshot("Screenshot_2.png")
        // A second snapshot delivered to the popup that is already running is recorded in the
        // store as well.
        controller.newIntent(Intent(app, SnapshotGlanceActivity::class.java).putExtra("snapshot_path", second))
        assertTrue(second.toString() in PicUrlStore.snapshotUrls)

        // Moves the clock 1300 ms ahead, enough for the popup to close itself and post
        // `GlanceAction.Add`.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
        assertTrue(activity.isFinishing)
        assertEquals(GlanceAction.Add, GlanceState.actions.value!!.data)
    }

    @Test
    fun screensWithoutTheirFileCloseAtOnce() {
        // Neither screen gets a path extra here, so each one closes during setup.
        assertTrue(open<VideoGlanceActivity>().get().isFinishing)
        assertTrue(open<SnapshotGlanceActivity>().get().isFinishing)
    }

    @Test
    fun micTakenMidRecordingOnlyExplains() {
        // With the interrupted flag set, the not-allow button is hidden and the interrupted tip is
        // shown. The enhance button then only closes the screen and starts no service.
        val activity = open<MicUnavailableActivity>("extra_mic_interrupted" to true).get()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.not_allow_tv).visibility)
        assertEquals(app.getString(R.string.vidma_mic_interrupted_tip),
            activity.findViewById<TextView>(R.id.tvGrantPermissionDesc).text.toString())
        activity.click(R.id.enhance_rtv)
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(app).nextStartedService)
        // Without the flag the not-allow button can be tapped, and it closes the screen.
        val start = open<MicUnavailableActivity>().get()
        start.click(R.id.not_allow_tv)
        assertTrue(start.isFinishing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes
    fun errorScreenSendsOneStarFeedbackOrCloses() {
        val activity = open<RecorderErrorActivity>().get()
        // Native graphics mode gives real text measurement. Each button must be fully on screen
        // (its visible height equals its height) and tall enough for its padding plus its laid-out
        // text.
        for (id in listOf(R.id.tvErrorFeedback, R.id.tvErrorCancel)) {
            val button = activity.findViewById<TextView>(id)
            val shown = Rect().also { button.getGlobalVisibleRect(it) }
            assertTrue(shown.height() == button.height && button.height >= button.totalPaddingTop + button.totalPaddingBottom + button.layout.height)
        }
        activity.click(R.id.tvErrorFeedback)
        val feedback = shadowOf(app).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, feedback.component!!.className)
        // One star is sent to feedback; 0 would mean the extra is missing.
        assertEquals(1, feedback.getIntExtra("stars", 0))
        assertTrue(activity.isFinishing)

        // A fresh instance is used because the first one is already finishing.
        val other = open<RecorderErrorActivity>().get()
        other.click(R.id.tvErrorCancel)
        assertTrue(other.isFinishing)
    }
}

/*
 * Opens the house ad screen with a landing page and an image path, and checks how it reacts to the
 * image it gets. image() writes a plain RGB file of a chosen size and format into filesDir. open()
 * starts the activity with landing_page and uri extras and makes it visible, and await()
 * alternates main-looper idling with short sleeps until a condition holds. A wide PNG must be
 * shown at its own ratio, with show and click events logged. A tall image, a GIF, an unreadable
 * file or a blank extra must make the screen finish.
 */
package com.synerix.android.recorder.base.ad.house

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import screen.recorder.video.edit.pro.R
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * Native graphics mode makes Robolectric decode and draw bitmaps with real graphics code rather
 * than the legacy shadows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HouseAdActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val landing = "https://example.org/app"

    /**
     * The name carries size and type, for example ad_200x100.png. ImageIO writes an all-black
     * image of that size, and for gif the same RGB image is encoded as a GIF.
     */
    private fun image(w: Int, h: Int, type: String = "png") = File(app.filesDir, "ad_${w}x$h.$type").also {
        ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), type, it)
    }

    private fun open(landingPage: String, uri: String): HouseAdActivity {
        val intent = Intent(app, HouseAdActivity::class.java).putExtra("landing_page", landingPage).putExtra("uri", uri)
        return Robolectric.buildActivity(HouseAdActivity::class.java, intent).setup().visible().get()
    }

    /** Runs the main looper until [done] holds, while Glide loads on its own threads. */
    private fun await(done: () -> Boolean) {
        // Gives up after ten seconds (10_000_000_000 ns) and returns quietly, so the assertion
        // after each await is what reports a timeout.
        val until = System.nanoTime() + 10_000_000_000L
        while (!done() && System.nanoTime() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun showsImageByItsRatioAndOpensLandingPage() {
        val activity = open(landing, image(200, 100).path)
        val view = activity.findViewById<ImageView>(R.id.houseAdImage)
        await { view.drawable is BitmapDrawable }
        // A 200x100 image must set the constraint ratio to the string 200:100, width first.
        assertEquals("200:100", (view.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio)
        assertEquals("r_house_ad_show_interstitial", FirebaseAnalytics.events.last().name)
        assertFalse(activity.isFinishing)

        activity.findViewById<android.view.View>(R.id.houseAdCta).performClick()
        assertEquals("r_house_ad_click_interstitial", FirebaseAnalytics.events.last().name)
        // The call to action must open the landing page as an ACTION_VIEW intent and log the click
        // event, while the screen stays open until close is pressed.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(landing, opened.dataString)

        activity.findViewById<android.view.View>(R.id.houseAdClose).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tallImageCloses() {
        // 100x400 is four times taller than wide, and the screen must close for it.
        val activity = open(landing, image(100, 400).path)
        await { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun gifIsNoBitmapAndCloses() {
        // This GIF has the same 200x100 size as the PNG that is shown, yet the screen must close,
        // so the format rather than the ratio decides here.
        val activity = open(landing, image(200, 100, "gif").path)
        await { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun failedLoadCloses() {
        // The file holds text, so the image load fails, and a failed load must close the screen.
        val notImage = File(app.filesDir, "broken.png").apply { writeText("not an image") }
        val activity = open(landing, notImage.path)
        await { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun blankExtrasClose() {
        // A landing page of one space counts as blank, as does an empty uri. Both must close the
        // screen within setup, with no waiting.
        assertTrue(open(" ", image(200, 100).path).isFinishing)
        assertTrue(open(landing, "").isFinishing)
    }
}

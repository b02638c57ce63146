/*
 * Tests FeedbackActivity as opened from the rating flow with 2 stars. It covers the blank-form
 * hint, the screenshot grid with its add tile, and a full submission. Screenshots come from a
 * faked round trip: tap the add tile, grant the permission request, and return paths from the
 * image selector. The form is sent to a local receiver whose address is passed through a system
 * property, and the test reads the fields and files it received.
 */
package com.synerix.android.lib.feedback

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.startFeedback
import com.synerix.lib.imgselector.ImageSelectorActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import screen.recorder.video.edit.pro.R
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    // Opened as the rating dialog opens it for 2 stars.
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().let {
        startFeedback(it, 2)
        Robolectric.buildActivity(FeedbackActivity::class.java, shadowOf(it).nextStartedActivity).setup().get()
    }
    private val rv = activity.findViewById<RecyclerView>(R.id.imgRv)

    /**
     * Idles, then measures and lays out the list at 1080 x 1080 px so view holders exist for the
     * positions asked about. Without this layout, findViewHolderForAdapterPosition would have
     * nothing to return.
     */
    private fun tile(position: Int, id: Int): View {
        shadowOf(Looper.getMainLooper()).idle()
        val spec = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY)
        rv.measure(spec, spec)
        rv.layout(0, 0, 1080, 1080)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
    }

    // Taps the add tile, grants the permission asked with code 0, and the selector returns paths.
    private fun pick(vararg names: String): Intent {
        tile(0, R.id.imgIv).performClick()
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(0, asked.requestCode)
        // An all-zero result array means PERMISSION_GRANTED for every permission asked.
        activity.onRequestPermissionsResult(0, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        val paths = names.map { File(RuntimeEnvironment.getApplication().cacheDir, it).apply { writeBytes(byteArrayOf(1, 2, 3)) }.path }
        val selector = shadowOf(activity).nextStartedActivityForResult.intent
        // Each picked file holds bytes 1, 2, 3, which the submission test later expects to find in
        // the uploaded form.
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK, Intent().putStringArrayListExtra("select_result", ArrayList(paths)))
        return selector
    }

    @Test
    fun blankFeedbackShowsHintAndStays() {
        // Submitting goes through the menu item, while the button view stays hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btnSubmit).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.uploadImageLayout).visibility)
        assertEquals("Screenshots (up to 3)", activity.findViewById<TextView>(R.id.imgNumTv).text.toString())
        shadowOf(activity).clickMenuItem(R.id.submit)
        // Empty content only shows a toast, and the screen stays open.
        assertEquals(activity.getString(R.string.write_your_suggestions), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun imagesStopAtMaximumAndDeleteBringsAddTileBack() {
        val selector = pick("a.png", "b.png", "c.png")
        assertEquals(ImageSelectorActivity::class.java.name, selector.component!!.className)
        assertEquals(3, selector.getIntExtra("max_select_count", 0))
        // Three images fill the maximum, so no add tile is shown.
        assertEquals(3, rv.adapter!!.itemCount)
        tile(0, R.id.deleteIv).performClick()
        // Deleting one leaves two images plus the add tile back at position 0. The count therefore
        // stays 3, and that tile has no delete icon.
        assertEquals(3, rv.adapter!!.itemCount)
        assertEquals(View.GONE, tile(0, R.id.deleteIv).visibility)
    }

    @Test
    fun submittedFormReachesReceiver() = LocalFeedbackReceiver.start().use { receiver ->
        System.setProperty("feedback.url", receiver.url)
        pick("shot.png")
        activity.findViewById<EditText>(R.id.etFeedbackContent).setText("Audio stops after a minute")
        activity.findViewById<EditText>(R.id.etContact).setText("me@example.com")
        shadowOf(activity).clickMenuItem(R.id.submit)
        // Cleared right after the click so the address does not carry into other tests in the same
        // JVM.
        System.clearProperty("feedback.url")

        // Waits up to 20 s for the upload, since it arrives off the test thread; a timeout yields
        // null and fails at !!.
        val form = receiver.received.poll(20, TimeUnit.SECONDS)!!
        assertEquals("Audio stops after a minute", form.fields["entry.1870863101"])
        assertEquals("me@example.com", form.fields["entry.675474846"])
        // The 2 is the star count passed to startFeedback; the other fields carry the typed text,
        // fixed values and the package name.
        assertEquals("2", form.fields["entry.963381535"])
        assertEquals("1.0", form.fields["entry.1001397669"])
        assertEquals(activity.packageName, form.fields["entry.1641605667"])
        // Uploaded files are keyed by their file name.
        assertArrayEquals(byteArrayOf(1, 2, 3), form.files["shot.png"])
        assertTrue(activity.isFinishing)
        assertEquals(activity.getString(R.string.fb_thanks), ShadowToast.getTextOfLatestToast())
    }
}

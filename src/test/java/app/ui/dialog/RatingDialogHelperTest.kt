/*
 * Exercises RatingDialogHelper: when the rating prompt is due, how the chosen star count routes
 * the user, and what skipping stores. Stars come from touches on a laid-out bar. Submitting five
 * stars goes to the store page, fewer stars go to the feedback screen with the count attached, and
 * cancelling saves a skip flag in Prefs.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.dialog.prefs.Prefs
import com.google.firebase.analytics.FirebaseAnalytics
import com.synerix.android.lib.feedback.FeedbackActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import screen.recorder.video.edit.pro.R

@RunWith(RobolectricTestRunner::class)
class RatingDialogHelperTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    // Shows the dialog as the player does, then touches the 500 px bar at x (100 px a star) and submits.
    private fun rateAndSubmit(x: Float): Dialog {
        RatingDialogHelper.showRatingIfNeeded(activity)
        val dialog = ShadowDialog.getLatestDialog()
        val bar = dialog.findViewById<View>(R.id.ratebar)
        // Laid out by hand so the width the touch is mapped against is known: 480 falls in the
        // fifth star, 150 in the second.
        bar.layout(0, 0, 500, 100)
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 50f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 50f, 0))
        dialog.findViewById<View>(R.id.sure_button).performClick()
        return dialog
    }

    @Test
    fun ratingIsDueOnVisitsOneTwoThenEveryThirdFromSix() {
        // Each call counts one visit, so the filter over 1..12 lists the visits on which the
        // prompt is due.
        assertEquals(listOf(1, 2, 6, 9, 12), (1..12).filter { RatingDialogHelper.shouldShowRating() })
        RatingDialogHelper.saveRatingSkip("video_tag", false)
        // Once a skip is saved no visit is due, though 15 and 18 would otherwise follow the
        // every-third rule.
        assertFalse((13..18).any { RatingDialogHelper.shouldShowRating() })
    }

    @Test
    fun fiveStarsOpenTheStorePage() {
        val dialog = rateAndSubmit(480f)
        assertEquals(activity.getString(R.string.rate_loved_it), dialog.findViewById<TextView>(R.id.rate_description_tv).text)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://play.google.com/store/apps/details?id=${activity.packageName}", intent.dataString)
        // Going to the store clears the skip flag; the default of true makes the check fail if the
        // flag is missing.
        assertFalse(Prefs.getBoolean("will_not_rating_comment_time", true))
    }

    @Test
    fun fewStarsOpenFeedback() {
        FirebaseAnalytics.events.clear()
        rateAndSubmit(150f)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(FeedbackActivity::class.java.name, intent.component!!.className)
        // The star count travels both as an Intent extra and as the string parameter of the
        // low-star event.
        assertEquals(2, intent.getIntExtra("stars", 0))
        assertEquals("2", FirebaseAnalytics.events.last { it.name == "r_9_1_1rate_star_low" }.params!!.getString("stars"))
    }

    @Test
    fun cancelStoresSkipAndFinishesWhenAsked() {
        // The last argument asks for the activity to finish when the dialog is cancelled.
        RatingDialogHelper.showRatingDialog(activity, "video_tag", true)
        val dialog = ShadowDialog.getLatestDialog()
        // Submit stays disabled until a star is chosen.
        assertFalse(dialog.findViewById<View>(R.id.sure_button).isEnabled)
        dialog.findViewById<View>(R.id.cancel_button).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(Prefs.getBoolean("will_not_rating_comment_time", false))
        assertTrue(activity.isFinishing)
    }
}

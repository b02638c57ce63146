/*
 * Decides when to ask for an app rating and runs the rating dialog. shouldShowRating moves a
 * persisted counter forward on each call and combines it with a stored flag. showRatingDialog
 * records skip or submit for the given entrance tag, sends five-star ratings to the Play Store
 * listing and lower ones to the feedback screen, and can then finish the activity. dialogHolder
 * publishes the most recently shown dialog.
 */
package app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.ui.dialog.prefs.Prefs
import app.ui.dialog.analytics.Analytics
import com.synerix.android.widget.ratingbar.SimpleRatingBar
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import screen.recorder.video.edit.pro.R

object RatingDialogHelper {
val dialogHolder: MutableLiveData<Dialog> =
    MutableLiveData<Dialog>()

/**
 * Always uses the "video_tag" channel without finishing. The else branch passes false, so it never
 * finishes anything.
 */
public fun showRatingIfNeeded(context: FragmentActivity) {
    if (shouldShowRating()) {
        showRatingDialog(context, "video_tag", false)
    } else {
        finishIfNeeded(false, context)
    }
}

/**
 * Finishes only when asked and when the activity is not already finishing.
 */
public fun finishIfNeeded(shutDown: Boolean, activity: Activity) {
    if (shutDown && !activity.isFinishing) {
        activity.finish()
    }
}

public fun shouldShowRating(): Boolean {
    // The counter starts at 1 and is incremented on every call, even when no dialog follows. The
    // first call reads 1 and stores 2.
    val currentCount = Prefs.getInt("show_rating_comment_time", 1)
    val canShow = Prefs.getBoolean("will_not_rating_comment_time", true)
    Prefs.putInt("show_rating_comment_time", currentCount + 1)
    return canShow && isRatingDue(currentCount)
}

public fun saveRatingSkip(entranceTag: String, isSkip: Boolean) {
    if ("image_tag" == entranceTag) {
        // shouldShowRating does not read this image-tag key; it reads only the other flag.
        Prefs.putBoolean("will_not_photo_rating_comment_time", isSkip)
    } else {
        Prefs.putBoolean("will_not_rating_comment_time", isSkip)
    }
}

/**
 * Due on counts 1 and 2 and then on multiples of 3 from 6 on: 3 false, 4 false, 5 false, 6 true, 9
 * true. Without the explicit check, 3 would pass the modulo test.
 */
fun isRatingDue(currentCount: Int): Boolean {
    if (currentCount == 1 || currentCount == 2) {
        return true
    }
    if (currentCount == 3) {
        return false
    }
    return currentCount % 3 == 0
}

fun showRatingDialog(context: Activity, channel: String, finishActivity: Boolean) {
    // Avoids attaching a dialog window to an activity that is going away.
    if (context.isFinishing) {
        return
    }
    Analytics.logEvent("r_9_1rate_star_show") { }
    val ratingBarView = LayoutInflater.from(context)
        .inflate(R.layout.dialog_ratingbar_view, null, false)
    val builder = AlertDialog.Builder(context)
    builder.setView(ratingBarView)
    // show() builds and displays the dialog; the cancel settings set afterwards still block back
    // presses and outside touches.
    val dialog = builder.show()
    dialog.setCancelable(false)
    dialog.setCanceledOnTouchOutside(false)
    // LiveData.setValue must be called on the main thread; it replaces any earlier dialog.
    dialogHolder.value = dialog
    ratingBarView.findViewById<View>(R.id.cancel_button).setOnClickListener {
        saveRatingSkip(channel, true)
        dialog.dismiss()
        finishIfNeeded(finishActivity, context)
    }
    val ratingText = ratingBarView.findViewById<TextView>(R.id.rate_description_tv)
    val ratingBar = ratingBarView.findViewById<SimpleRatingBar>(R.id.ratebar)
    val sureBt = ratingBarView.findViewById<View>(R.id.sure_button)
    ratingBar.setOnRatedListener(object : SimpleRatingBar.OnRatedListener {
        override fun onRated(rating: Int) {
            // The button is enabled first, then disabled again for 0. A rating outside 0–5 leaves
            // the text unchanged but keeps the button enabled.
            sureBt.isEnabled = true
            when (rating) {
                0 -> {
                    sureBt.isEnabled = false
                    ratingText.text = ""
                }
                1 -> ratingText.text = context.getString(R.string.rate_hated_it)
                2 -> ratingText.text = context.getString(R.string.rate_disliked_it)
                3 -> ratingText.text = context.getString(R.string.rate_it_ok)
                4 -> ratingText.text = context.getString(R.string.rate_liked)
                5 -> ratingText.text = context.getString(R.string.rate_loved_it)
            }
        }
    })
    // 点击提交按钮
    sureBt.setOnClickListener {
        saveRatingSkip(channel, false)
        dialog.dismiss()
        // toInt truncates, so 4.5 becomes 4 and takes the feedback path.
        val stars = ratingBar.rating.toInt()
        if (stars >= 5) {
            Analytics.logEvent("r_9_1_1rate_star_high") { }
            val packageName = context.packageName
            val url = "https://play.google.com/store/apps/details?id=$packageName"
            try {
                val intent =
                    Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                val appContext = AppContext.get()
                // If the store package is found, even as an uninstalled package, the intent is
                // pinned to it; NameNotFoundException means false.
                val supportGpPlayStore = try {
                    appContext.packageManager.getApplicationInfo("com.android.vending",
                        PackageManager.MATCH_UNINSTALLED_PACKAGES) != null
                } catch (notFound: PackageManager.NameNotFoundException) {
                    false
                }
                if (supportGpPlayStore) {
                    intent.setPackage("com.android.vending")
                }
                context.startActivity(intent)
            } catch (activityNotFound: ActivityNotFoundException) {
                try {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        )
                    )
                } catch (activityNotFound2: ActivityNotFoundException) {
                    activityNotFound2.printStackTrace()
                }
            } catch (nullPoint: NullPointerException) {
                nullPoint.printStackTrace()
            }
            // Runs whether or not the store launch succeeded.
            finishIfNeeded(finishActivity, context)
        } else {
            Analytics.logEventWithParam("r_9_1_1rate_star_low") {
                it.putString("stars", stars.toString())
            }
            startFeedback(context, stars)
            finishIfNeeded(finishActivity, context)
        }
    }
}
}

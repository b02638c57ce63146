/*
 * Stateless helpers used by the dialogs: they choose a rating link from a remote flag, open the
 * feedback screen with preset extras, show a leave-confirmation alert and reset the window's
 * system UI flags.
 */
package app.ui.dialog

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.synerix.android.lib.feedback.FeedbackActivity
import app.ui.dialog.data.remote.AppConfig
import screen.recorder.video.edit.pro.R

/**
 * A getter, not a stored value, so a change in the remote flag applies on the next read.
 */
val ratingUrl: String
    get() = if (AppConfig.remote.useBestLink) {
        "https://links.example/Best"
    } else {
        "https://links.example/App-Best"
    }

fun startFeedback(context: Context, rating: Int) {
    val intent = Intent(context, FeedbackActivity::class.java)
    // The star count is passed through unchanged; the rating dialog sends values below 5 here.
    intent.putExtra("stars", rating)
    intent.putExtra("primary_color", ContextCompat.getColor(context, R.color.themeColor))
    intent.putExtra("key_upload_image", true)
    intent.putExtra("key_img_max_count", 3)
    intent.putExtra("feedback_action_submit", true)
    context.startActivity(intent)
}

fun Context.showMediaEditTipsDialog(onPositiveClick: () -> Unit) {
    val builder = AlertDialog.Builder(this)
    // make the dialog cancelable
    builder.setCancelable(true)
    builder.setMessage(R.string.before_leave_tips)
    builder.setPositiveButton(R.string.exit) { _, _ ->
        onPositiveClick()
    }
    // The empty handler still closes the alert, because AlertDialog buttons dismiss it by default.
    builder.setNegativeButton(R.string.cancel) { _, _ ->
    }
    builder.create().show()
}

fun Context.showSystemUI(window: Window) {
    val decorView = window.decorView
    // Assigning replaces every earlier flag, so any hide flags are cleared and the bars reappear
    // while the layout keeps its stable full-screen position.
    decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_IMMERSIVE)
}

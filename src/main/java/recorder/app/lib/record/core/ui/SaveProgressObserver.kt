/*
 * Observes save progress, shows it as a percentage in the progress bar and label of a
 * VideoSaveProgressActivity, and finishes that activity once progress reaches 100.
 */
package recorder.app.lib.record.core.ui

import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import com.synerix.android.lib.recorder.ui.VideoSaveProgressActivity
import androidx.lifecycle.Observer
import screen.recorder.video.edit.pro.R

class SaveProgressObserver<T>(private val activity: VideoSaveProgressActivity) : Observer<Int> {
    override fun onChanged(progress: Int) {
        // Caps at 100, so 130 shows "100%" and finishes the activity; lower values, negatives
        // included, pass through unchanged.
        val p = if (progress >= 100) 100 else progress
        activity.findViewById<ContentLoadingProgressBar>(R.id.clpbSaveProgress).progress = p
        activity.findViewById<TextView>(R.id.tvProgress).text = "$p%"
        if (p == 100) {
            activity.finish()
        }
    }
}

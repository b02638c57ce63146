/*
 * Handles video refresh events for the video list fragment: BADGE asks the hosting MainActivity to
 * update its tab badges, and SCROLL_TOP schedules a scroll of the rvVideos list to the top.
 */
package app.ui.main.observers

import android.util.Log
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.LogUtil
import app.ui.dialog.util.RefreshType
import app.ui.dialog.util.VideoRefreshEvent
import com.synerix.android.mix.recorderpro.ui.main.MainActivity
import screen.recorder.video.edit.pro.R

class RefreshPositionObserver(val fragment: VideoListFragment) : Observer<VideoRefreshEvent> {
    override fun onChanged(event: VideoRefreshEvent) {
        // The debug line is built only when LogUtil allows DEBUG, and prints null for the list
        // when the fragment has no view.
        if (LogUtil.isLoggable(Log.DEBUG)) {
            Log.d(
                VideoListFragment.TAG,
                "method->videoViewModel.refreshVideoPos.observe rvVideos: ${fragment.view?.findViewById<RecyclerView>(R.id.rvVideos)}"
            )
        }
        when (event.type) {
            // The safe cast skips the update when the fragment is detached or hosted by another
            // activity type.
            RefreshType.BADGE -> {
                (fragment.activity as? MainActivity)?.updateTabBadges()
            }

            RefreshType.SCROLL_TOP -> {
                fragment.view?.findViewById<ViewGroup>(R.id.rvVideos)?.let {
                    // The runnable runs 100 ms later and looks the list up again, since the
                    // fragment's view may be gone by then.
                    it.postDelayed(ScrollToTopRunnable(this), 100)
                }
            }

            else -> {} // other types are ignored
        }
    }
}

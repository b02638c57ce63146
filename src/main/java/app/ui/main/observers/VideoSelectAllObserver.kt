/*
 * Applies a select-all or deselect-all signal to every loaded video while the activity is in
 * VideoEdit mode, then updates the shared selected count and redraws the list.
 */
package app.ui.main.observers

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.common.livedata.Resource
import com.capture.android.studio.core.ui.home.MainMode as SelectionMode
import screen.recorder.video.edit.pro.R

class VideoSelectAllObserver(private val fragment: VideoListFragment) : Observer<Resource<*>> {
    override fun onChanged(resource: Resource<*>) {
        // Signals that arrive in any other mode are ignored.
        if (SelectionMode.VideoEdit != fragment.activityViewModel.mode.getValue()) return

        val viewModel = fragment.videoViewModel
        // The payload must be a Boolean, or the cast throws: true selects every video and false
        // clears them all.
        val selectAll: Boolean = resource.data as Boolean

        // A null video list is treated as empty, so no states are written.
        val videos = viewModel.videos.value.orEmpty()
        for (video in videos) {
            viewModel.selectedStates.put(video.video.id, selectAll)
        }
        SelectionMode.VideoEdit.selectedCount.set(viewModel.selectedCount())
        viewModel.refreshSelection()

        val recyclerView = fragment.view?.findViewById<RecyclerView>(R.id.rvVideos)
        if (recyclerView != null) {
            // Every row is redrawn, since any of them may have changed its selection.
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }
}

package app.ui.main.observers

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.common.livedata.Resource
import screen.recorder.video.edit.pro.R

class VideoSelectAllObserver(private val fragment: VideoListFragment) : Observer<Resource<*>> {
    override fun onChanged(resource: Resource<*>) {
        // Select-all events outside VideoEdit mode are ignored.
        if (SelectionMode.VideoEdit != fragment.activityViewModel.selectionMode.getValue()) return

        val viewModel = fragment.videoViewModel
        // Throws if the payload is null or not a Boolean.
        val selectAll: Boolean = resource.data as Boolean

        val videos = viewModel.videos.value.orEmpty()
        for (video in videos) {
            // Selected items always turn off. For example, with selectAll true and 2 of 5
            // selected, those 2 clear and the other 3 become selected.
            val newSelect: Boolean = if (video.selected) {
                false
            } else {
                selectAll
            }

            viewModel.selectedStates.put(video.video.id, newSelect)
        }
        // The count is taken after every state is written.
        SelectionMode.VideoEdit.selection.update(viewModel.selectedCount())
        viewModel.refreshSelection()

        val recyclerView = fragment.view?.findViewById<RecyclerView>(R.id.rvVideos)
        if (recyclerView != null) {
            val adapter = recyclerView.adapter
            // Full rebind, since any row may have changed.
            adapter?.notifyDataSetChanged()
        }
    }
}

package app.ui.main.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ui.dialog.util.RefreshType
import app.ui.dialog.util.VideoRefreshEvent
import com.capture.android.studio.core.ui.home.StateChange
import java.io.File

/**
 * The files of one home list (videos or screenshots) and their selection. [state] is the
 * select-all flag this list drives while it is being edited.
 */
class VideoViewModel : ViewModel() {
    val videos = MutableLiveData<List<VideoItem>>(emptyList())
    val selectedStates = HashMap<Long, Boolean>()
    val refreshVideoPos = MutableLiveData<VideoRefreshEvent>()
    var state: StateChange = StateChange.VideoStateChange

    /** Lists [dir] newest first, keeping the selection of files still there. */
    fun load(dir: File?, extensions: Set<String>): List<File> {
        val files = dir?.listFiles { f -> f.isFile && f.extension.lowercase() in extensions }
            ?.sortedByDescending { it.lastModified() }.orEmpty()
        val before = videos.value.orEmpty().firstOrNull()?.video?.path
        val items = files.map { MediaFile.of(it) }
        selectedStates.keys.retainAll(items.map { it.id }.toSet())
        videos.value = items.map { VideoItem(it, selectedStates[it.id] == true) }
        // A new file on top (a fresh recording) brings the list back to the top.
        if (before != null && items.isNotEmpty() && items[0].path != before) {
            refreshVideoPos.value = VideoRefreshEvent(RefreshType.SCROLL_TOP)
        }
        updateAllSelected()
        return files
    }

    fun selectedCount(): Int = videos.value.orEmpty().count { selectedStates[it.video.id] == true }

    fun selected(): List<VideoItem> = videos.value.orEmpty().filter { selectedStates[it.video.id] == true }

    /** Re-reads the rows' selected flags from [selectedStates]. */
    fun refreshSelection() {
        videos.value = videos.value.orEmpty().map { it.copy(selected = selectedStates[it.video.id] == true) }
        updateAllSelected()
    }

    fun toggle(item: VideoItem) {
        selectedStates[item.video.id] = selectedStates[item.video.id] != true
        refreshSelection()
    }

    fun clearSelection() {
        selectedStates.clear()
        refreshSelection()
    }

    private fun updateAllSelected() {
        val list = videos.value.orEmpty()
        state.allSelected.set(list.isNotEmpty() && selectedCount() == list.size)
    }
}

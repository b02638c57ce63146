/*
 * Shows one home list: videos here, or screenshots in PictureListFragment. VideoViewModel holds
 * the files and the selection, and the activity-shared MainViewModel carries the mode, select-all,
 * delete and picked-video events. isVideo chooses the folder, extensions, badge, edit mode and
 * select-all flag, and the subclass overrides it. onViewCreated wires every observer to the view
 * lifecycle. reload runs at onStart and on permission-grant and storage-change events, re-listing
 * the folder and collecting the new-file badge. Selection goes through toggle, which pushes the
 * count into the edit mode and asks MainActivity to switch to it, and deleteSelected ends back in
 * Normal mode.
 */
package app.ui.main.observers

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.livedata.Resource
import app.ui.dialog.analytics.Analytics
import app.ui.dialog.util.RefreshType
import app.ui.dialog.util.ShareHelper
import app.ui.dialog.util.VideoRefreshEvent
import app.ui.main.model.VideoItem
import app.ui.main.model.VideoViewModel
import com.capture.android.recorder.base.NewBadge
import com.capture.android.recorder.base.data.PermissionManager
import com.capture.android.studio.core.receiver.SystemEventBroadcastDelegate
import com.capture.android.studio.core.ui.home.MainMode
import com.capture.android.studio.core.ui.home.MainViewModel
import com.capture.android.studio.core.ui.home.StateChange
import com.synerix.android.mix.recorderpro.ui.main.MainActivity
import recorder.app.lib.record.core.util.RecordFiles
import screen.recorder.video.edit.pro.R
import java.io.File

/**
 * Home page 0: the videos of the app's video folder, newest first. A tap opens one in the player,
 * a long press starts the edit mode, the row's "more" button opens VideoMenuClickListener.
 */
open class VideoListFragment : Fragment() {
    companion object {
        const val TAG = "VideoListFragment"
    }

    /**
     * Shared by both pages through the activity, so every mode, select-all and delete event
     * reaches both lists; each list filters by its own editMode.
     */
    val activityViewModel: MainViewModel by activityViewModels()
    val videoViewModel: VideoViewModel by viewModels()

    open val isVideo = true
    val editMode: MainMode get() = if (isVideo) MainMode.VideoEdit else MainMode.ImageEdit
    private val badge get() = if (isVideo) NewBadge.videoBadge else NewBadge.imageBadge
    private val seenKey get() = if (isVideo) NewBadge.VIDEO_SEEN else NewBadge.IMAGE_SEEN
    /**
     * load lowercases each file's extension before the check, so "CLIP.MP4" is listed too.
     */
    private val extensions get() = if (isVideo) setOf("mp4", "3gp", "webm", "mkv") else setOf("png", "jpg", "jpeg", "webp")

    /**
     * Overridable: the picture list replaces it with its own select-all handling.
     */
    open fun selectAllObserver(): Observer<Resource<*>> = VideoSelectAllObserver(this)

    /** A tap on a row outside the edit mode. */
    open fun open(item: VideoItem) {
        Analytics.logEvent("r_5_1home_video_click")
        // The file becomes a content uri through the app's FileProvider, falling back to a file
        // uri, and is posted to the activity's pickedVideo.
        activityViewModel.pickedVideo.value = Resource(ShareHelper.uriFor(requireContext(), File(item.video.path)))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_media_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set before any load, so updateAllSelected writes the select-all flag of the list kind
        // shown here.
        videoViewModel.state = if (isVideo) StateChange.VideoStateChange else StateChange.ImageStateChange
        val adapter = MediaAdapter(this)
        view.findViewById<RecyclerView>(R.id.rvVideos).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        val empty = view.findViewById<TextView>(R.id.empty_view)
        empty.setText(if (isVideo) R.string.home_empty_videos else R.string.home_empty_pictures)
        val owner = viewLifecycleOwner
        videoViewModel.videos.observe(owner, Observer {
            adapter.submit(it)
            empty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        })
        videoViewModel.refreshVideoPos.observe(owner, RefreshPositionObserver(this))
        activityViewModel.selectAll.observe(owner, selectAllObserver())
        activityViewModel.deleteAction.observe(owner, Observer { event ->
            // Taken (so never re-delivered) only by the list whose edit mode is on.
            if (event.data == editMode && activityViewModel.mode.value == editMode) {
                event.getContentIfNotHandled()?.let { deleteSelected() }
            }
        })
        // Leaving this list's edit mode drops its selection. Every mode change rebinds the rows so
        // checkboxes and "more" buttons follow the mode.
        activityViewModel.mode.observe(owner, Observer {
            if (it != editMode && videoViewModel.selectedCount() > 0) videoViewModel.clearSelection()
            adapter.notifyDataSetChanged()
        })
        PermissionManager.mediaGrantEvent.observe(owner, Observer { reload() })
        SystemEventBroadcastDelegate.storageChanged.observe(owner, Observer { reload() })
    }

    /**
     * Reloading at each start picks up files recorded while the page was away.
     */
    override fun onStart() {
        super.onStart()
        reload()
    }

    override fun onResume() {
        super.onResume()
        // Only the page on screen is resumed (BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT): it is seen.
        NewBadge.markSeen(badge, seenKey)
        (activity as? MainActivity)?.updateTabBadges()
    }

    /**
     * Returns quietly when the fragment is detached, since the events observed in onViewCreated
     * may call it late.
     */
    fun reload() {
        val context = context ?: return
        val dir = if (isVideo) RecordFiles.videoDir(context) else RecordFiles.pictureDir(context)
        val files = videoViewModel.load(dir, extensions)
        // Badges collect only while the page is not resumed, because the resumed page marks them
        // seen in onResume. When NewBadge.collect reports true, a BADGE event goes to
        // RefreshPositionObserver.
        if (!isResumed && NewBadge.collect(badge, seenKey, files)) {
            videoViewModel.refreshVideoPos.value = VideoRefreshEvent(RefreshType.BADGE)
        }
    }

    /** A row tap in the edit mode, or the long press that starts it. */
    fun toggle(item: VideoItem) {
        // The count is copied after the toggle. For example, a long press on the first row gives a
        // count of 1, and switchMode then enters this list's edit mode.
        videoViewModel.toggle(item)
        editMode.selectedCount.set(videoViewModel.selectedCount())
        (activity as? MainActivity)?.switchMode(editMode)
    }

    /**
     * The result of each deleteFile is not checked; the reload after it re-lists what is actually
     * left in the folder.
     */
    fun deleteSelected() {
        Analytics.logEvent(if (isVideo) "r_5_5home_video_multi_delete" else "r_5_5home_pic_multi_delete")
        videoViewModel.selected().forEach { deleteFile(requireContext(), it) }
        videoViewModel.clearSelection()
        reload()
        (activity as? MainActivity)?.switchMode(MainMode.Normal)
    }
}

/** Home page 1: the screenshots the app took, with the same edit mode on pictures. */
class PictureListFragment : VideoListFragment() {
    /**
     * Switches the folder, extensions, badge and edit mode (ImageEdit) that the base class reads
     * from isVideo.
     */
    override val isVideo = false

    /**
     * Handles select-all only in ImageEdit mode. The true or false value is written for every
     * current row, so with 3 pictures and true the count becomes 3, and refreshSelection rebuilds
     * the rows and sets the select-all flag.
     */
    override fun selectAllObserver(): Observer<Resource<*>> = Observer { resource ->
        if (activityViewModel.mode.value != MainMode.ImageEdit) return@Observer
        val selectAll = resource.data as Boolean
        videoViewModel.videos.value.orEmpty().forEach { videoViewModel.selectedStates[it.video.id] = selectAll }
        MainMode.ImageEdit.selectedCount.set(videoViewModel.selectedCount())
        videoViewModel.refreshSelection()
    }

    /**
     * Pictures open in an external viewer, not the in-app player; with no app resolving the intent
     * the tap does nothing.
     */
    override fun open(item: VideoItem) {
        Analytics.logEvent("r_5_1home_pic_click")
        val uri = ShareHelper.uriFor(requireContext(), File(item.video.path))
        // The read grant lets the viewer open the FileProvider uri.
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (intent.resolveActivity(requireContext().packageManager) != null) startActivity(intent)
    }
}

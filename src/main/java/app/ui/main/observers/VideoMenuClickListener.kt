/*
 * Handles the three actions of a video's popup menu. Delete shows a ConfirmDeleteDialog through
 * the parent fragment manager with a VideoDeleteListener attached. Rename builds an AlertDialog
 * whose input starts with the current file name and hands confirmation to a RenameConfirmListener.
 * Share passes the file path to ShareHelper and registers a lifecycle observer on the hosting
 * activity. Each handled item logs an analytics event first and returns true; other items return
 * false, so the click is not consumed.
 */
package app.ui.main.observers

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.FragmentActivity
import app.ui.dialog.ConfirmDeleteDialog
import app.ui.dialog.analytics.Analytics
import app.ui.dialog.util.ShareHelper
import app.ui.main.model.VideoItem
import com.synerix.android.mix.recorderpro.ui.main.ShareLifecycleObserver
import screen.recorder.video.edit.pro.R

class VideoMenuClickListener(
    private val fragment: VideoListFragment,
    private val video: VideoItem,
    private val view: View
) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_delete -> {
                Analytics.logEvent("r_5_1_1home_video_delete_tap")
                val transaction = fragment.parentFragmentManager.beginTransaction()
                val dialog = ConfirmDeleteDialog()
                // The listener is set before the dialog is committed, so it is in place when the
                // user confirms.
                dialog.onDeleteClick = VideoDeleteListener(fragment, video)
                transaction.add(dialog, "confirm_dialog")
                transaction.commit()
                true
            }
            R.id.menu_rename -> {
                Analytics.logEvent("r_5_1_4home_video_rename_tap")
                // substringBeforeLast drops only the last extension: "clip.v1.mp4" gives
                // "clip.v1", and a name with no dot is kept whole.
                val oldName = video.video.name.substringBeforeLast(".")
                val onRename = VideoRenameListener(fragment, video)

                // This local view shadows the constructor's view, which the share branch still
                // uses for its context.
                val view =
                    LayoutInflater.from(fragment.requireContext())
                        .inflate(R.layout.video_rename_input_dialog, null)
                val input = view.findViewById<EditText>(R.id.input).apply {
                    setText(oldName)
                    setOnClickListener(SelectAllOnClickListener(this))
                }
                val builder = AlertDialog.Builder(fragment.requireContext()).apply {
                    setCancelable(true)
                    setTitle(R.string.rename)
                    setView(view)
                    setPositiveButton(
                        R.string.rename,
                        RenameConfirmListener(onRename, input)
                    )
                    setNegativeButton(android.R.string.cancel, RenameCancelListener)
                }
                builder.create().show()
                true
            }
            R.id.menu_share -> {
                Analytics.logEvent("r_5_1_3home_video_share_tap")
                // The share result is stored in ShareHelper.shareResult before the lifecycle
                // observer is added.
                ShareHelper.shareResult.value = ShareHelper.share(
                    view.context, video.video.path, "video/*", "r_5_1_3home_video_share_succ"
                )

                val activity = view.context
                // The observer is added only when the view's context is a FragmentActivity; any
                // other context skips it.
                if (activity is FragmentActivity) {
                    activity.lifecycle.addObserver(ShareLifecycleObserver(view))
                }
                true
            }
            else -> false
        }
    }
}

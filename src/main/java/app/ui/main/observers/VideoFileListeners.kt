package app.ui.main.observers

import android.content.Context
import android.content.DialogInterface
import android.media.MediaScannerConnection
import android.view.View
import android.widget.EditText
import android.widget.Toast
import app.ui.dialog.analytics.Analytics
import app.ui.main.model.VideoItem
import screen.recorder.video.edit.pro.R
import java.io.File

/** Deletes a file of a home list and tells the media store it is gone. */
fun deleteFile(context: Context, item: VideoItem): Boolean {
    val deleted = File(item.video.path).delete()
    if (deleted) MediaScannerConnection.scanFile(context, arrayOf(item.video.path), null, null)
    return deleted
}

/** Confirmed in ConfirmDeleteDialog: deletes the video and reloads the list. */
class VideoDeleteListener(private val fragment: VideoListFragment, private val video: VideoItem) : () -> Unit {
    override fun invoke() {
        val context = fragment.context ?: return
        if (deleteFile(context, video)) Analytics.logEvent("r_5_1_1home_video_delete_succ")
        fragment.reload()
    }
}

/** Renames the video in its folder, keeping its extension; an empty or taken name is refused. */
class VideoRenameListener(private val fragment: VideoListFragment, private val video: VideoItem) : (String) -> Unit {
    override fun invoke(newName: String) {
        val context = fragment.context ?: return
        val old = File(video.video.path)
        val name = newName.trim()
        val target = File(old.parentFile, if (old.extension.isEmpty()) name else "$name.${old.extension}")
        if (name.isEmpty() || target.exists() || !old.renameTo(target)) {
            Toast.makeText(context, R.string.home_rename_failed, Toast.LENGTH_SHORT).show()
            return
        }
        Analytics.logEvent("r_5_1_4home_video_rename_succ")
        MediaScannerConnection.scanFile(context, arrayOf(old.path, target.path), null, null)
        fragment.reload()
    }
}

class RenameConfirmListener(private val onRename: (String) -> Unit, private val input: EditText) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        onRename(input.text.toString())
    }
}

object RenameCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

/** A tap on the name field selects the whole name, ready to be typed over. */
class SelectAllOnClickListener(private val editText: EditText) : View.OnClickListener {
    override fun onClick(v: View) {
        editText.selectAll()
    }
}

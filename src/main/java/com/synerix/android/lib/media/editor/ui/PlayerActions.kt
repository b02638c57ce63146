package com.synerix.android.lib.media.editor.ui

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.TextView
import app.common.livedata.Resource
import app.core.lib.common.ui.event.PlayerEvents
import app.ui.dialog.util.ShareHelper
import com.synerix.android.lib.media.editor.widget.RecorderVideoView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import screen.recorder.video.edit.pro.R
import java.io.File

internal fun MediaPlayerActivity.playedUri(): Uri? = intent.extras?.get("edit_media_uri") as Uri?

/** Parameters of the player's "bad uri" event. */
object IllegalUriEvent : (Bundle) -> Unit {
    override fun invoke(params: Bundle) {
        params.putString("page", "player")
        params.putString("reason", "illegal_uri")
    }
}

/** The player's title and action row, by index: 0 goes back, 1 shares, 2 opens the editor. */
class ActionClickListener(private val index: Int, private val activity: MediaPlayerActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val uri = activity.playedUri()
        when (index) {
            0 -> activity.onBackPressed()
            1 -> if (uri != null) ShareHelper.share(activity, uri, "video/*")
            2 -> activity.startActivity(
                Intent(activity, MediaEditActivity::class.java).putExtra("edit_media_uri", uri)
            )
            else -> throw IllegalArgumentException("no player action $index")
        }
    }
}

/** Answers of the delete confirmation: 0 (cancel) plays on, 1 deletes the media. */
class DeleteDialogCallback(private val index: Int, private val activity: MediaPlayerActivity) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> activity.findViewById<RecorderVideoView>(R.id.recorder_video_view)?.run {
                setPausedByUser(false)
                resume()
            }
            1 -> activity.playedUri()?.let { activity.deleteMedia(it) }
            else -> throw IllegalArgumentException("no delete answer $index")
        }
    }
}

/** Loads the played media's name into the title row and tells the screens behind. */
fun PlaybackLoader(activity: MediaPlayerActivity): suspend CoroutineScope.() -> Unit = {
    // A rating asked for when the player opened is shown on its resume.
    activity.pendingRating = PlayerEvents.ratingFlag.value == true
    val uri = activity.playedUri()
    if (uri != null) {
        val title = withContext(Dispatchers.IO) { displayName(activity.contentResolver, uri) }
        activity.findViewById<TextView>(R.id.title_tv)?.text = title
        PlayerEvents.titleEvent.value = Resource(title)
    }
}

private fun displayName(cr: ContentResolver, uri: Uri): String {
    if (uri.scheme == ContentResolver.SCHEME_FILE) return File(uri.path ?: "").name
    val name = try {
        cr.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
    } catch (e: Exception) {
        null
    }
    return name ?: uri.lastPathSegment ?: ""
}

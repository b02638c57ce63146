/*
 * Reads a media item's duration in milliseconds off the main thread, hands it to the shared editor
 * from MediaCenter, and reports the editor's kept trim range. loadMedia runs in the ViewModel's
 * scope, so the work is cancelled when the ViewModel is cleared.
 */
package app.recorder.lib.media.editor.page

import android.content.ContentResolver
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.recorder.lib.media.editor.MediaCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Reads the edited media's length into the editor state. */
class MediaEditViewModel : ViewModel() {

    /** Trim range already kept for this media, or null when it is untrimmed. */
    fun keptRange(): LongRange? = MediaCenter.getEditor().let {
        if (it.isTrimmed()) it.trimStartMs..it.trimEndMs else null
    }

    fun loadMedia(cr: ContentResolver, uri: Uri) {
        viewModelScope.launch {
            val duration = withContext(Dispatchers.IO) { readDuration(cr, uri) }
            // A failed or unreadable source gives 0, so the editor's duration keeps its previous
            // value.
            if (duration > 0) {
                MediaCenter.getEditor().getDuration().value = duration
            }
        }
    }

    private fun readDuration(cr: ContentResolver, uri: Uri): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            // file URIs are read by path; any other scheme is read through a read-only descriptor
            // from the resolver.
            if (uri.scheme == ContentResolver.SCHEME_FILE) {
                retriever.setDataSource(uri.path)
            } else {
                cr.openFileDescriptor(uri, "r")?.use { retriever.setDataSource(it.fileDescriptor) }
            }
            // Missing or non-numeric metadata becomes 0 rather than an error.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            0L
        } finally {
            // Runs on every path, including after a caught failure.
            retriever.release()
        }
    }
}

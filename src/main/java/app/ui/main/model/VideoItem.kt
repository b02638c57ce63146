package app.ui.main.model

import java.io.File

/** A recorded file of the app's folders. The id is stable for one path. */
data class MediaFile(val id: Long, val name: String, val path: String, val size: Long, val date: Long) {
    companion object {
        fun of(file: File) = MediaFile(file.path.hashCode().toLong(), file.name, file.path, file.length(), file.lastModified())
    }
}

/** A row of the home lists: the file and whether it is selected in the edit mode. */
data class VideoItem(val video: MediaFile, val selected: Boolean)

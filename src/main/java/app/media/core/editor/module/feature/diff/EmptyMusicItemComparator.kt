package app.media.core.editor.module.feature.diff

import androidx.recyclerview.widget.DiffUtil
import app.media.core.common.data.model.MusicItem

/** Same track when the uri (or, without one, the path) is the same. */
object EmptyMusicItemComparator : DiffUtil.ItemCallback<MusicItem>() {
    override fun areItemsTheSame(oldItem: MusicItem, newItem: MusicItem): Boolean =
        if (oldItem.uri != null || newItem.uri != null) oldItem.uri == newItem.uri
        else oldItem.uriPath == newItem.uriPath

    override fun areContentsTheSame(oldItem: MusicItem, newItem: MusicItem): Boolean = oldItem == newItem
}

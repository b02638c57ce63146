/*
 * Binds the rows of one home list to item_media views, taking the edit mode, the list kind and the
 * tap actions from the owning VideoListFragment. submit swaps in the whole list and redraws every
 * row. Each bind reads the activity's mode afresh, so the fragment calls notifyDataSetChanged
 * whenever the mode changes to show or hide checkboxes. Row taps go back to fragment.toggle or
 * fragment.open, and the "more" button opens a popup whose choices VideoMenuClickListener handles.
 */
package app.ui.main.observers

import android.text.format.DateUtils
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.ui.main.model.VideoItem
import com.bumptech.glide.Glide
import com.capture.android.studio.core.ui.home.MainMode
import screen.recorder.video.edit.pro.R
import java.io.File

/** Rows of a home list (item_media). */
class MediaAdapter(private val fragment: VideoListFragment) : RecyclerView.Adapter<MediaAdapter.Holder>() {
    private var items: List<VideoItem> = emptyList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = view.findViewById(R.id.media_thumb)
        val name: TextView = view.findViewById(R.id.media_name)
        val info: TextView = view.findViewById(R.id.media_info)
        val check: CheckBox = view.findViewById(R.id.media_check)
        val more: View = view.findViewById(R.id.media_more)
    }

    /**
     * Nothing is diffed: every visible row is rebound, which also refreshes the checkboxes after a
     * selection change.
     */
    fun submit(list: List<VideoItem>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_media, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val context = holder.itemView.context
        // Compared with this list's own edit mode, so a video list shows no checkboxes while the
        // picture list is being edited.
        val editing = fragment.activityViewModel.mode.value == fragment.editMode
        holder.name.text = item.video.name
        holder.info.text = Formatter.formatShortFileSize(context, item.video.size) + "  " +
                DateUtils.formatDateTime(context, item.video.date, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)
        Glide.with(fragment).load(File(item.video.path)).into(holder.thumb)
        holder.check.visibility = if (editing) View.VISIBLE else View.GONE
        holder.check.isChecked = item.selected
        // The "more" menu only appears on video rows outside the edit mode.
        holder.more.visibility = if (!editing && fragment.isVideo) View.VISIBLE else View.GONE
        // The mode is read at tap time rather than taken from `editing`, so a tap after a mode
        // change without a rebind still acts on the current mode.
        holder.itemView.setOnClickListener {
            if (fragment.activityViewModel.mode.value == fragment.editMode) fragment.toggle(item) else fragment.open(item)
        }
        // Only in Normal mode does a long press select the row, which through fragment.toggle
        // starts the edit mode. It returns true to consume the press, and false otherwise so the
        // press falls through.
        holder.itemView.setOnLongClickListener {
            val normal = fragment.activityViewModel.mode.value == MainMode.Normal
            if (normal) fragment.toggle(item)
            normal
        }
        holder.more.setOnClickListener { more ->
            PopupMenu(more.context, more).apply {
                inflate(R.menu.video_item_actions)
                setOnMenuItemClickListener(VideoMenuClickListener(fragment, item, more))
            }.show()
        }
    }
}

/*
 * Builds the subtitle text panel inside EditActivity. Done returns to the edit panel. Add opens
 * the style panel for a new subtitle spanning the whole video. Each subtitle in the
 * activity-scoped savedModels becomes a row that reopens that subtitle for editing. The rows
 * reflect savedModels as it was when the view was created.
 */
package app.subtitle.style

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.media.decoder.core.bean.ClipRange
import app.subtitle.style.model.SubtitleModel
import app.subtitle.style.model.SubtitleStyleViewModel
import app.subtitle.style.model.TimeRange
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity
import screen.recorder.video.edit.pro.R

/** The text panel: adds a subtitle over the whole video, lists the saved ones for editing. */
class TextEditFragment : Fragment() {
    /**
     * Scoped to the activity, so every fragment of the same EditActivity sees the same saved
     * subtitles.
     */
    private val styleModel by activityViewModels<SubtitleStyleViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.text_edit_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity() as EditActivity
        view.findViewById<View>(R.id.text_done).setOnClickListener { activity.setupEditFragment() }
        view.findViewById<View>(R.id.text_add).setOnClickListener {
            val model = activity.mViewModel
            val end = model.durationMs()
            // The source span stays 0..end, while startMs and endMs are remapped through the
            // activity's cut ranges onto the edited timeline.
            val range = TimeRange(0, end).apply {
                startMs = ClipRange.mapTimestamp(model.cutRanges, 0)
                endMs = ClipRange.mapTimestamp(model.cutRanges, end)
            }
            // The "add" and "modify_from_style" tags let openSubtitleStyle tell a new subtitle
            // from an edit of a saved one.
            activity.openSubtitleStyle(SubtitleModel(timeRange = range), "add")
        }
        val list = view.findViewById<LinearLayout>(R.id.text_list)
        for (subtitle in styleModel.savedModels) {
            // Inflated with list as parent only for layout params (attach is false), then added
            // explicitly below.
            val item = inflater().inflate(R.layout.layout_typeface_item, list, false) as TextView
            item.text = subtitle.text
            item.setOnClickListener { activity.openSubtitleStyle(subtitle, "modify_from_style") }
            list.addView(item)
        }
    }

    private fun inflater() = LayoutInflater.from(requireContext())
}

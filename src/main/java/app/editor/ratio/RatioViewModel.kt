/*
 * Drives the ratio panel: each tap applies the chosen ratio at once through the listener, and the
 * toolbar then either keeps it or goes back to the saved one. savedRatio is what cancel reverts
 * to, and selectedRatio is the live choice. selectedViewId decides which button in the two rows is
 * drawn as selected.
 */
package app.editor.ratio

import android.view.View
import app.ui.dialog.analytics.Analytics
import app.media.decoder.type.CropType
import app.ui.binding.RatioFragmentBinding
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity
import androidx.lifecycle.ViewModel
import screen.recorder.video.edit.pro.R

class RatioViewModel : ViewModel() {

    var savedRatio = CropType.ORIGINAL
    var selectedRatio = savedRatio

    var selectedViewId = R.id.clip_original

    var listener: EditorViewModel? = null

    var ratioBinding: RatioFragmentBinding? = null

    fun onToolbarClick(v: View) {
        // Taps from a view whose context is not an EditActivity are ignored, so the panel does not
        // close and no ratio is applied.
        val activity = v.context as? EditActivity ?: return
        when (v.id) {
            R.id.cancel -> {
                activity.setupEditFragment() // returns to the tool panel
                // Reapplying the saved ratio undoes the preview that onRatioClick applied on each
                // tap.
                listener?.applyRatio(savedRatio)
                Analytics.logEvent("r_6_5_1video_editpage_ratio_cancel")
            }
            R.id.save -> {
                activity.setupEditFragment()
                listener?.applyRatio(selectedRatio)
                Analytics.logEvent("r_6_5_1video_editpage_ratio_done") {
                    putString("type", selectedRatio.name)
                }
            }
        }
    }

    fun onRatioClick(v: View) {
        selectedViewId = v.id
        // Unknown ids keep the previous ratio, but the id is still stored, and the event, the
        // apply and the refresh below still run.
        selectedRatio = when (v.id) {
            R.id.clip_original -> CropType.ORIGINAL
            R.id.ratio_1_1 -> CropType.R_1_1
            R.id.ratio_16_9 -> CropType.R_16_9
            R.id.ratio_9_16 -> CropType.R_9_16

            R.id.ratio_3_4 -> CropType.R_3_4
            R.id.ratio_4_3 -> CropType.R_4_3
            R.id.ratio_5_4 -> CropType.R_5_4
            R.id.ratio_4_5 -> CropType.R_4_5

            R.id.ratio_2_3 -> CropType.R_2_3
            R.id.ratio_3_2 -> CropType.R_3_2

            else -> selectedRatio
        }
        Analytics.logEvent("r_6_5_1video_editpage_ratio_change") {
            putString("type", selectedRatio.name)
        }
        listener?.applyRatio(selectedRatio)
        refreshSelection()
    }

    /**
     * Marks the button whose id equals selectedViewId as selected and clears the others in both
     * rows; a null binding skips the whole step.
     */
    fun refreshSelection() {
        ratioBinding?.run {
            for (i in 0..line1.childCount) {
                val item = line1.getChildAt(i)
                item?.isSelected = item?.id == selectedViewId
            }
            for (i in 0..line2.childCount) {
                val item = line2.getChildAt(i)
                item?.isSelected = item?.id == selectedViewId
            }
        }
    }
}

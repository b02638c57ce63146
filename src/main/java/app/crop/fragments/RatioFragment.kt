/*
 * Shows the aspect-ratio panel. Its fragment-scoped RatioViewModel is given the shared
 * EditorViewModel as listener and the binding. The button matching the shared ratioType is
 * preselected, and that type is recorded as both the saved and the selected ratio, so the two
 * start equal.
 */
package app.crop.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.editor.ratio.EditorViewModel
import app.editor.ratio.RatioViewModel
import app.media.decoder.type.CropType
import app.ui.binding.RatioFragmentBinding
import screen.recorder.video.edit.pro.R

class RatioFragment : Fragment() {
    private val mainModel: EditorViewModel by lazy { ViewModelProvider(requireActivity()).get(
        EditorViewModel::class.java) }

    /**
     * Scoped to this fragment, so each new fragment gets a fresh ratio model.
     */
    private val ratioModel by lazy { ViewModelProvider(this).get(RatioViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?, /* = android.os.Bundle? */
    ): View? {
        val binding = DataBindingUtil.inflate<RatioFragmentBinding>(
            inflater,
            R.layout.ratio_fragment,
            container,
            false
        )
        binding.model = ratioModel
        binding.lifecycleOwner = this
        // Ratio choices are reported to the model shared with the activity.
        ratioModel.listener = mainModel
        ratioModel.ratioBinding = binding
        // This first refresh runs before selectedViewId is set from ratioType; the refresh after
        // the assignments shows the final state.
        ratioModel.refreshSelection()
        val ratioType = mainModel.ratioType
        // Uses the same type-to-button mapping as CropUpdateTask; any type without a button keeps
        // the current selection.
        ratioModel.selectedViewId = when (ratioType) {
            CropType.R_1_1 -> R.id.ratio_1_1
            CropType.R_3_2 -> R.id.ratio_3_2
            CropType.R_2_3 -> R.id.ratio_2_3
            CropType.R_3_4 -> R.id.ratio_3_4
            CropType.R_4_3 -> R.id.ratio_4_3
            CropType.R_5_4 -> R.id.ratio_5_4
            CropType.R_4_5 -> R.id.ratio_4_5
            CropType.R_16_9 -> R.id.ratio_16_9
            CropType.R_9_16 -> R.id.ratio_9_16
            CropType.ORIGINAL -> R.id.clip_original
            else -> ratioModel.selectedViewId
        }
        // Saved and selected start at the same ratio, so nothing differs from the saved value
        // until the user picks another one.
        ratioModel.savedRatio = ratioType
        ratioModel.selectedRatio = ratioType
        ratioModel.refreshSelection()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

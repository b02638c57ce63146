/*
 * Hosts the edit panel: it binds its own EditViewModel, links it to the EditorViewModel shared
 * with the activity, and keeps the shared panelVisible flag matching whether this fragment is both
 * resumed and not hidden. The flag is set true on view creation, false on pause, and on resume or
 * a hidden change it becomes the opposite of the hidden state.
 */
package app.crop.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.editor.ratio.EditViewModel
import app.editor.ratio.EditorViewModel
import app.ui.binding.EditFragmentBinding
import screen.recorder.video.edit.pro.R

class EditFragment : Fragment() {
    /**
     * Lazy, so requireActivity runs on first use; using it before the fragment is attached throws.
     */
    private val mainModel: EditorViewModel by lazy { ViewModelProvider(requireActivity()).get(
        EditorViewModel::class.java) }

    /**
     * Scoped to this fragment, unlike mainModel.
     */
    private val editModel by lazy { ViewModelProvider(this).get(EditViewModel::class.java) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?, /* = android.os.Bundle? */
    ): View? {
        val binding = DataBindingUtil.inflate<EditFragmentBinding>(
            inflater,
            R.layout.edit_fragment,
            container,
            false
        )
        binding.setPanelViewModel(editModel)
        binding.lifecycleOwner = this
        editModel.mainModel = mainModel
        mainModel.panelVisible.value = true
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        mainModel.panelVisible.value = !hidden
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
        // Pausing hides the panel whatever the hidden state is; onResume restores it from
        // isHidden.
        mainModel.panelVisible.value = false
    }

    override fun onResume() {
        super.onResume()
        mainModel.panelVisible.value = !isHidden
    }
}

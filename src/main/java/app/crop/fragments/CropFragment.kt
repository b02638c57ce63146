/*
 * Sets up the crop screen: it inflates the crop layout, links this fragment's CropViewModel to the
 * EditorViewModel shared with the activity, and resets the crop to the whole frame with the
 * ORIGINAL type. Once the view exists, it posts a CropUpdateTask on the activity's crop view to
 * run 100 ms later, and it observes cropRect for the view's lifetime. The initialize() call in
 * onCreateView is paired with release() in onDestroyView, which also removes any pending task,
 * hides the crop view and clears cropRect.
 */
package app.crop.fragments

import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.editor.ratio.CropViewModel
import app.editor.ratio.EditorViewModel
import app.media.decoder.type.CropType
import app.ui.binding.BaseConstraintBinding
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity
import screen.recorder.video.edit.pro.R

class CropFragment : Fragment() {
    /**
     * Shared with the activity and left public because CropUpdateTask reads videoSize,
     * rotateChange, cropRect and cropType from it.
     */
    val mainModel by activityViewModels<EditorViewModel>()

    val cropModel by viewModels<CropViewModel>()

    val logTag = "CropFragment"

    private var binding: BaseConstraintBinding? = null

    /**
     * Kept only so onDestroyView can remove the task if it has not run yet.
     */
    private var updateTask: Runnable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?, /* = android.os.Bundle? */
    ): View? {
        val binding = DataBindingUtil.inflate<BaseConstraintBinding>(
            inflater,
            R.layout.crop_fragment,
            container,
            false
        )
        binding.model = cropModel
        binding.lifecycleOwner = this
        this.binding = binding
        cropModel.mainModel = mainModel
        // this.binding was assigned just above, so the !! cannot fail here.
        cropModel.binding = this.binding!!
        cropModel.ratioType = mainModel.ratioType
        // Every time the view is created, the crop type is forced back to ORIGINAL and the ratio
        // type is copied from the shared model.
        cropModel.mainModel?.updateCropType(CropType.ORIGINAL)
        // 裁剪区域重置为整个画面
        cropModel.mainModel?.let { model ->
            val fullRect = RectF(0.0f, 0.0f, 1.0f, 1.0f)
            // The rect is in normalized 0..1 units, so (0,0,1,1) covers the full frame; it is
            // stored, pushed to the sink, and a render is requested so the preview shows the
            // uncropped frame.
            model.normalizedCropRect = fullRect
            model.cropSink?.updateCropRect(fullRect)
            model.binding?.mediaView?.requestRender()
        }
        mainModel.initialize()
        return binding.root
    }

    override fun onDestroyView() {
        // The host must be EditActivity, otherwise this cast throws.
        val edit = activity as EditActivity
        edit.cropImageView().removeCallbacks(updateTask)
        edit.cropImageView().visibility = View.INVISIBLE
        // Clearing the rect means the next crop view does not start from a stale value.
        cropModel.cropRect.value = null
        mainModel.release()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val edit = activity as EditActivity
        val cropView = edit.cropImageView()
        binding?.cancel?.setOnClickListener(CancelClickListener(this, cropView))
        binding?.save?.setOnClickListener(ConfirmClickListener(this))

        mainModel.loadDefaults()

        // The task reads videoSize and rotateChange when it runs 100 ms later, not at this point;
        // leaving sooner removes it.
        cropView.postDelayed(
            CropUpdateTask(cropView, this, cropView).also { updateTask = it },
            100
        )
        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed.
        cropModel.cropRect.observe(viewLifecycleOwner, CropObserver(this@CropFragment, cropView))
    }


}

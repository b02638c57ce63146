package app.editor.ratio

import android.graphics.RectF
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.media.decoder.type.CropType
import app.ui.binding.BaseConstraintBinding
import com.synerix.android.lib.media.fulleditor.crop.widget.CustomCropView
import screen.recorder.video.edit.pro.R

/** The crop panel: the ratio option picked and the crop window (video pixels) it gives. */
class CropViewModel : ViewModel() {
    var mainModel: EditorViewModel? = null
    lateinit var binding: BaseConstraintBinding
    var ratioType = CropType.ORIGINAL
    var cropType = CropType.ORIGINAL
    val cropRect = MutableLiveData<RectF?>()
    var selectedViewId = R.id.clip_original

    fun cropTypeFor(w: Int, h: Int): CropType = CropType.of(w, h)

    fun refreshSelection() {
        for (line in listOf(binding.line1, binding.line2)) {
            for (i in 0 until line.childCount) {
                val item = line.getChildAt(i)
                item.isSelected = item.id == selectedViewId
            }
        }
    }

    /** Fixes the window to the option's ratio: the largest such rect centred in the frame. */
    fun onOptionClick(v: View) {
        val type = IDS[v.id] ?: return
        val size = mainModel?.videoSize?.value ?: return
        selectedViewId = v.id
        cropType = type
        refreshSelection()
        val cropView = binding.root.rootView.findViewById<CustomCropView>(R.id.cropImageView)
        cropView?.setFixedAspectRatio(type != CropType.ORIGINAL)
        if (type != CropType.ORIGINAL) {
            cropView?.ratioX = type.w
            cropView?.ratioY = type.h
            cropView?.targetAspectRatio = type.ratio
        }
        cropRect.value = windowFor(type, size.first.toFloat(), size.second.toFloat())
    }

    companion object {
        val IDS = mapOf(
            R.id.clip_original to CropType.ORIGINAL, R.id.ratio_1_1 to CropType.R_1_1,
            R.id.ratio_16_9 to CropType.R_16_9, R.id.ratio_9_16 to CropType.R_9_16,
            R.id.ratio_3_4 to CropType.R_3_4, R.id.ratio_4_3 to CropType.R_4_3,
            R.id.ratio_5_4 to CropType.R_5_4, R.id.ratio_4_5 to CropType.R_4_5,
            R.id.ratio_2_3 to CropType.R_2_3, R.id.ratio_3_2 to CropType.R_3_2
        )

        fun windowFor(type: CropType, w: Float, h: Float): RectF {
            if (type == CropType.ORIGINAL) return RectF(0f, 0f, w, h)
            val cw = minOf(w, h * type.ratio)
            val ch = cw / type.ratio
            return RectF((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2)
        }
    }
}

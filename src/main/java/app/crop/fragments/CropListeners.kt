package app.crop.fragments

import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Observer
import app.editor.ratio.EditAction
import app.subtitle.style.widget.sticker.Sticker
import app.subtitle.style.widget.sticker.StickerIconEvent
import com.synerix.android.lib.media.fulleditor.crop.widget.CustomCropView
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView

/** Puts the crop window the panel chose (video pixels) onto the overlay. */
class CropObserver(private val fragment: CropFragment, private val cropView: CustomCropView) : Observer<RectF?> {
    override fun onChanged(rect: RectF?) {
        if (rect == null) return
        cropView.cropWindowHandler.edges.set(rect)
        fragment.mainModel.cropRect?.set(rect)
        cropView.invalidate()
    }
}

/** Cancel: the crop in force before the panel opened comes back, and the tool panel returns. */
class CancelClickListener(private val fragment: CropFragment, private val cropView: CustomCropView) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.mainModel.discardCrop()
        cropView.cropWindowInitialized = false
        (fragment.activity as? EditActivity)?.setupEditFragment()
    }
}

/** Confirm: the crop window, as fractions of the video frame, becomes the edit's crop. */
class ConfirmClickListener(private val fragment: CropFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = fragment.activity as? EditActivity ?: return
        val cropView = activity.cropImageView()
        val w = cropView.contentWidth.toFloat()
        val h = cropView.contentHeight.toFloat()
        if (w > 0 && h > 0) {
            val r = cropView.getCropWindowRect()
            fragment.mainModel.commitCrop(RectF(r.left / w, r.top / h, r.right / w, r.bottom / h), fragment.cropModel.cropType)
        }
        activity.setupEditFragment()
    }
}

/** A tap on the crop overlay plays or pauses the preview. */
class CropClickListener(private val activity: EditActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.mViewModel.onClick(v)
}

/** The sticker's edit icon opens the style panel for its subtitle. */
class EditIconAction(private val activity: EditActivity) : StickerIconEvent {
    override fun onActionUp(view: StickerView, event: MotionEvent) {
        val sticker = view.currentSticker ?: return
        val subtitle = activity.stickModel.findSubtitle(sticker) ?: return
        if (!activity.mViewModel.isEditingText) activity.openSubtitleStyle(subtitle, "modify_from_style")
    }
}

/** A sticker deleted on the sticker view takes its subtitle with it. */
class StickerSelectListener(private val activity: EditActivity) : StickerView.OnStickerOperationListener {
    override fun onStickerDeleted(sticker: Sticker) {
        val subtitle = activity.stickModel.findSubtitle(sticker) ?: return
        activity.mViewModel.actions.value = EditAction.REMOVE_FROM_OTHER to subtitle
        activity.mViewModel.actions.value = EditAction.IDLE to subtitle
    }
}

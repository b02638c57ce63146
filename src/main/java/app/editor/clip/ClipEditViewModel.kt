/*
 * Holds the clip editor's state and turns button taps into it: the ratio, crop rectangle, kept
 * time ranges and a list of text snapshots. Each handler switches on the tapped view's id and
 * leaves its field unchanged for ids it does not know. Clip ranges are worked out from duration,
 * so duration must be set before the clip buttons are used, or every range collapses to zero
 * length.
 */
package app.editor.clip

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.livedata.Resource
import app.media.decoder.core.bean.ClipRange
import app.media.decoder.type.CropType
import app.track.model.TransformedSticker
import screen.recorder.video.edit.pro.R

class ClipEditViewModel : ViewModel() {

    val tag = "ViewModel"

    /**
     * Time ranges to keep, in the same units as duration; null means no clip is applied, which is
     * also what clip_clear restores.
     */
    var clipRanges: ArrayList<ClipRange>? = null
    var ratioType = CropType.ORIGINAL

    val resultLiveData = MutableLiveData<Resource<Boolean>>()

    /**
     * Starts at 1, goes up with each added text, and goes down with each deletion but never below
     * 0.
     */
    var textCount = 1
    var textItems = ArrayList<TransformedSticker>()

    var sliceCount = 0

    var cropRect: RectF = RectF(0f, 0f, 1f, 1f)

    /** Degrees, stepped by -90 by PlayerControlsBinding. */
    @JvmField
    var rotation = 0

    /** The media's duration in ms, set once the player has opened it. */
    var duration = 0

    // PlayerControlsBinding calls the four button groups by these names
    fun onFirstGroupClick(v: View) = onCropClick(v)
    fun onSecondGroupClick(v: View) = onRatioClick(v)
    fun onThirdGroupClick(v: View) = onTextClick(v)
    fun onFourthGroupClick(v: View) = onClipClick(v)

    fun onCropClick(v: View) {
        cropRect = when (v.id) {
            R.id.clip_original -> RectF(0f, 0f, 1f, 1f)
            R.id.clip_1_1 -> RectF(0f, 0f, 1f, 1f)
            R.id.clip_16_9 -> RectF(0f, 0f, 1f, 1f)
            R.id.clip_9_16 -> RectF(0f, 0f, 1f, 1f)

            R.id.clip_3_4 -> RectF(0f, 0f, 1f, 1f)
            R.id.clip_4_3 -> RectF(0f, 0f, 1f, 1f)
            R.id.clip_5_4 -> RectF(0f, 0f, 1f, 1f)
            R.id.clip_4_5 -> RectF(0f, 0f, 1f, 1f)

            R.id.clip_2_3 -> RectF(0f, 0f, 1f, 1f)
            R.id.clip_3_2 -> RectF(0f, 0f, 1f, 1f)

            else -> cropRect
        }
    }

    fun onRatioClick(v: View) {
        ratioType = when (v.id) {
            R.id.ratio_original -> CropType.ORIGINAL
            R.id.ratio_1_1 -> CropType.R_1_1
            R.id.ratio_16_9 -> CropType.R_16_9
            R.id.ratio_9_16 -> CropType.R_9_16

            R.id.ratio_3_4 -> CropType.R_3_4
            R.id.ratio_4_3 -> CropType.R_4_3
            R.id.ratio_5_4 -> CropType.R_5_4
            R.id.ratio_4_5 -> CropType.R_4_5

            R.id.ratio_2_3 -> CropType.R_2_3
            R.id.ratio_3_2 -> CropType.R_3_2

            else -> ratioType
        }
    }

    /**
     * Splits the media into quarters with integer division. For a duration of 10000, offset is
     * 2500, so clip_center keeps 2500..7500 and clip_l_r keeps 0..2500 plus 7500..10000. Each
     * choice replaces the list rather than adding to it.
     */
    fun onClipClick(v: View) {
        val d = duration
        val offset = d / 4
        when (v.id) {
            R.id.clip_center -> {
                val clip = ClipRange(offset, offset * 3)
                clipRanges = ArrayList<ClipRange>().apply {
                    add(clip)
                }
            }
            R.id.clip_l_r -> {
                val clip1 = ClipRange(0, offset)
                // Ends at d rather than offset * 4, so the remainder of the division is kept: a
                // duration of 10 gives 0..2 and 6..10.
                val clip2 = ClipRange(offset * 3, d)
                clipRanges = ArrayList<ClipRange>().apply {
                    add(clip1)
                    add(clip2)
                }
            }
            R.id.clip_clear -> {
                clipRanges = null
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun onTextClick(v: View) {
        when (v.id) {
            R.id.add_text -> {
                // The text view is snapshotted
                val textView: View? = v.rootView.findViewById(R.id.test_tv)
                // Drawing into a bitmap sized from the measured width and height captures the view
                // as it was last measured.
                val bitmap = Bitmap.createBitmap(textView!!.measuredWidth, textView.measuredHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                textView.draw(canvas)
                canvas.save()
                textView.destroyDrawingCache()

                // The snapshot is kept as a text item
                textItems.add(TransformedSticker(bitmap, Math.random().toFloat(),
                bitmap.width,
                bitmap.height,
                Math.random().toFloat(),
                Math.random().toFloat()))
                textCount++
            }
            R.id.del_text -> {
                // Deletes the oldest snapshot, the one at index 0; the guards leave an empty list
                // and a zero count unchanged.
                if (textItems.size > 0) textItems.removeAt(0)
                if (textCount > 0) textCount--
            }
        }
    }
}

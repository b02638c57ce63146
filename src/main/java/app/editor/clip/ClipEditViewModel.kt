package app.editor.clip

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.view.View
import app.crop.model.CropType
import app.track.model.ClipRange
import app.track.model.TransformedSticker
import core.livedata.Resource
import f0.s.s
import f0.s.z
import screen.recorder.video.edit.pro.R

class ClipEditViewModel : z() {

    val tag = "ViewModel"

    /**
     * Null means no clip ranges are set. clip_clear returns to this state.
     */
    var clipRanges: ArrayList<ClipRange>? = null
    var ratioType = CropType.ORIGINAL

    val resultLiveData = s<Resource<Boolean>>()

    /**
     * textCount starts at 1 while textItems starts empty, so the two counts need not match.
     */
    var textCount = 1
    var textItems = ArrayList<TransformedSticker>()

    var sliceCount = 0

    /**
     * Defaults to the unit rectangle (0,0)-(1,1). Ids not listed in onCropClick keep the current
     * value.
     */
    var cropRect: RectF = RectF(0f, 0f, 1f, 1f)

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

    /**
     * Ids not listed keep the current ratioType.
     */
    fun onRatioClick(v: View) {
        ratioType = when (v.id) {
            R.id.ratio_original -> CropType.ORIGINAL
            R.id.ratio_1_1 -> CropType.RATIO_1_1
            R.id.ratio_16_9 -> CropType.RATIO_16_9
            R.id.ratio_9_16 -> CropType.RATIO_9_16

            R.id.ratio_3_4 -> CropType.RATIO_3_4
            R.id.ratio_4_3 -> CropType.RATIO_4_3
            R.id.ratio_5_4 -> CropType.RATIO_5_4
            R.id.ratio_4_5 -> CropType.RATIO_4_5

            R.id.ratio_2_3 -> CropType.RATIO_2_3
            R.id.ratio_3_2 -> CropType.RATIO_3_2

            else -> ratioType
        }
    }

    /**
     * offset is a quarter of d. clip_center keeps one range from offset to 3 * offset. clip_l_r
     * keeps two: 0 to offset, and 3 * offset to d.
     */
    fun onClipClick(v: View) {
        val d = 0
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
                // No view is assigned here, so the null assertion below always throws.
                val findViewById: View? = null
                val bitmap = Bitmap.createBitmap(findViewById!!.measuredWidth, findViewById.measuredHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                findViewById.draw(canvas)
                canvas.save()
                findViewById.destroyDrawingCache()

                Math.random()
                bitmap.width
                bitmap.height
                Math.random()
                Math.random()
            }
            R.id.del_text -> {
                // These guards stop removeAt from throwing on an empty list and keep textCount
                // from going below 0. The two values are changed independently.
                if (textItems.size > 0) textItems.removeAt(0)
                if (textCount > 0) textCount--
            }
        }
    }
}

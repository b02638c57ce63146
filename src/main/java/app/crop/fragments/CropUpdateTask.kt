/*
 * Runs on the UI thread after CropFragment posts it, and fits the crop view to the current video
 * size and rotation. It writes the video corners into the view and derives width and height scale
 * factors from the previous content size. It then scales the current crop window and maps it
 * through the rotation change (0, 90, 180 or 270 degrees) into destRect, which becomes the
 * window's edges. The resulting window rect is copied into the shared model. If the crop type's
 * orientation disagrees with the window, the type is flipped to its transposed ratio, and the
 * matching ratio button is selected. srcRect, destRect and rectPoints are view buffers that it
 * overwrites in place.
 */
package app.crop.fragments

import android.graphics.RectF
import android.util.Log
import android.view.View
import app.crop.geometry.CropGeometry
import app.media.decoder.type.CropType
import com.synerix.android.lib.media.fulleditor.crop.widget.CustomCropView
import app.ui.dialog.LogUtil
import screen.recorder.video.edit.pro.R

/**
 * CropFragment passes the same view for both parameters; cropView is used for geometry and
 * targetCropView receives the ratio settings.
 */
class CropUpdateTask(val cropView: CustomCropView, val fragment: CropFragment, val targetCropView: CustomCropView) : Runnable {
    override fun run() {
        cropView.visibility = View.VISIBLE
        // A missing size becomes 0, so the bounds collapse to the origin and any nonzero earlier
        // width gives a scale of 0.
        val videoWidth = fragment.mainModel.videoSize.value?.first ?: 0
        val videoHeight = fragment.mainModel.videoSize.value?.second ?: 0
        // Corners are stored as x,y pairs clockwise from the top-left: (0,0), (w,0), (w,h), (0,h).
        val boundPoints = floatArrayOf(
            0.0f,
            0.0f,
            videoWidth.toFloat(),
            0.0f,
            videoWidth.toFloat(),
            videoHeight.toFloat(),
            0.0f,
            videoHeight.toFloat()
        )
        if (LogUtil.isLoggable(Log.INFO)) {
            var msg = "videoWidth: $videoWidth videoHeight: $videoHeight boundPoints: value:("
            for (i in 0 until 8) {
                msg += "${boundPoints[i]},"
            }
            msg += ")"
            Log.i(fragment.logTag, msg)
        }
        // Exactly 8 floats are copied, so the view's boundPoints must hold at least 8.
        System.arraycopy(boundPoints, 0, cropView.boundPoints, 0, 8)
        // 按新旧尺寸计算缩放比例
        val lastWidth = cropView.contentWidth
        val lastHeight = cropView.contentHeight
        // On the first run the content size is 0; the scale then stays at 1, which avoids dividing
        // by zero.
        if (lastWidth != 0 && lastHeight != 0) {
            // Example: the previous width is 1920 and the new width is 1080, so widthScale = 1080
            // / 1920 = 0.5625.
            cropView.widthScale = if (lastWidth != videoWidth) videoWidth.toFloat() * 1.0f / lastWidth else 1.0f
            cropView.heightScale = if (lastHeight != videoHeight) videoHeight.toFloat() * 1.0f / lastHeight else 1.0f
        } else {
            cropView.widthScale = 1.0f
            cropView.heightScale = 1.0f
        }
        cropView.contentWidth = videoWidth
        cropView.contentHeight = videoHeight
        val windowHandler = cropView.cropWindowHandler
        windowHandler.maxWidth = videoWidth.toFloat()
        windowHandler.maxHeight = videoHeight.toFloat()
        windowHandler.scaleFactorWidth = 1.0f
        windowHandler.scaleFactorHeight = 1.0f
        // The window is initialized only once; later runs reuse it and only rescale and rotate it.
        if (!cropView.cropWindowInitialized) {
            cropView.initCropWindow()
        }
        cropView.invalidate()
        val degree = fragment.mainModel.rotateChange.value ?: 0
        val lastDegree = cropView.degrees
        // A stored degree of -1 means no rotation has been recorded yet, so the delta is 0. For
        // example, going from 90 to 180 gives a delta of 90.
        val deltaDegree = if (lastDegree != -1) degree - lastDegree else 0
        if (LogUtil.isLoggable(Log.INFO)) {
            Log.i(cropView.logTag, "method->rotateDegree degree: $degree rotatedDegree: $deltaDegree")
        }
        // -360 is stored as 0, so a full turn is kept as the unrotated state.
        cropView.degrees = if (degree == -360) 0 else degree
        // deltaDegree为360时效果和deltaDegrees为0时的显示效果如出一辙
        // 因此当deltaDegrees为360时，作为0来处理
        val dDegree = if (Math.abs(deltaDegree) == 360) 0 else deltaDegree
        // The current window rect is copied into srcRect before scaling, so the handler's own rect
        // is not changed here.
        cropView.srcRect.set(cropView.cropWindowHandler.getRect())
        logRotate("before transform", degree)
        val src = cropView.srcRect
        // x edges use widthScale and y edges use heightScale; for example, left 100 with a scale
        // of 0.5 becomes 50.
        src.left *= cropView.widthScale
        src.right *= cropView.widthScale
        src.top *= cropView.heightScale
        src.bottom *= cropView.heightScale
        logRotate("after scale", degree)
        // 按旋转角度变换裁剪框
        val points = cropView.rectPoints
        val dest = cropView.destRect
        // With no rotation, dest is the bounding box of the scaled rect, which equals src.
        if (dDegree == 0) {
            logRotate("after rotate", degree)
            fillPoints(src, points)
            dest.left = CropGeometry.getRectLeft(points)
            dest.top = CropGeometry.getRectTop(points)
            dest.right = CropGeometry.getRectRight(points)
            dest.bottom = CropGeometry.getRectBottom(points)
        } else if (Math.abs(dDegree) == 90) {
            fillPoints(src, points)
            val offset = cropView.contentHeight - CropGeometry.getRectRight(points) - CropGeometry.getRectLeft(points)
            dest.left = CropGeometry.getRectTop(points)
            dest.top = CropGeometry.getRectLeft(points) + offset
            dest.right = CropGeometry.getRectBottom(points)
            dest.bottom = CropGeometry.getRectRight(points) + offset
        } else if (Math.abs(dDegree) == 180) {
            fillPoints(src, points)
            val offsetX = cropView.contentWidth - CropGeometry.getRectLeft(points) - CropGeometry.getRectRight(points)
            val offsetY = cropView.contentHeight - CropGeometry.getRectTop(points) - CropGeometry.getRectBottom(points)
            dest.left = CropGeometry.getRectLeft(points) + offsetX
            dest.top = CropGeometry.getRectTop(points) + offsetY
            dest.right = CropGeometry.getRectRight(points) + offsetX
            dest.bottom = CropGeometry.getRectBottom(points) + offsetY
        } else if (Math.abs(dDegree) == 270) {
            fillPoints(src, points)
            val offset = cropView.contentWidth - CropGeometry.getRectTop(points) - CropGeometry.getRectBottom(points)
            dest.left = CropGeometry.getRectTop(points) + offset
            dest.top = CropGeometry.getRectLeft(points)
            dest.right = CropGeometry.getRectBottom(points) + offset
            dest.bottom = CropGeometry.getRectRight(points)
        }
        cropView.cropWindowHandler.edges.set(cropView.destRect)
        logRotate("after transform", degree)
        cropView.invalidate()

        val r = cropView.getCropWindowRect()
        // This is skipped when the shared model's cropRect is null.
        fragment.mainModel.cropRect?.set(r)

        var type = fragment.mainModel.cropType

        // 裁剪框方向与比例方向相反时，交换宽高
        if (cropView.fixedAspectRatio && cropView.aspectRatioX != cropView.aspectRatioY) {
            if (type.w > type.h && r.width() < r.height()) {
                type = fragment.cropModel.cropTypeFor(type.h, type.w)
            } else if (type.w < type.h && r.width() > r.height()) {
                type = fragment.cropModel.cropTypeFor(type.h, type.w)
            }
        }
        // ORIGINAL leaves the target's ratio untouched; other types need positive sides, or
        // require throws IllegalArgumentException.
        if (type != CropType.ORIGINAL) {
            val ratioWidth = type.w
            val ratioHeight = type.h
            require(ratioWidth > 0 && ratioHeight > 0) {
                "Cannot set aspect ratio value to a number less than or equal to 0."
            }
            targetCropView.ratioX = ratioWidth
            targetCropView.ratioY = ratioHeight
            // For 16:9 this is 16 / 9 ≈ 1.778.
            targetCropView.targetAspectRatio = ratioWidth.toFloat() / ratioHeight
        }

        targetCropView.setFixedAspectRatio(cropView.fixedAspectRatio)

        val cropModel = fragment.cropModel
        // Types with no button keep the previous selection.
        cropModel.selectedViewId = when (type) {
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
            else -> cropModel.selectedViewId
        }
        cropModel.cropType = type
        // This is called after both selectedViewId and cropType are set, so the refresh sees them
        // together.
        cropModel.refreshSelection()
    }

    /**
     * Writes the same corner order as boundPoints: top-left, top-right, bottom-right, bottom-left.
     */
    private fun fillPoints(rect: RectF, points: FloatArray) {
        points[0] = rect.left
        points[1] = rect.top
        points[2] = rect.right
        points[3] = rect.top
        points[4] = rect.right
        points[5] = rect.bottom
        points[6] = rect.left
        points[7] = rect.bottom
    }

    /**
     * Builds the message only when INFO logging is enabled, and reads the view's current src,
     * window and dest rects.
     */
    private fun logRotate(stage: String, degree: Int) {
        if (LogUtil.isLoggable(Log.INFO)) {
            Log.i(
                cropView.logTag,
                "method->rotateDegree $stage degree $degree srcRect: ${cropView.srcRect}" +
                    " rect: ${cropView.cropWindowHandler.getRect()} rotate desRect: ${cropView.destRect}"
            )
        }
    }

}

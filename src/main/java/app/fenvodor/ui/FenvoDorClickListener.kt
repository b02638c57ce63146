/*
 * Handles a tap on the camera-switch button. It drops taps that come within 1200 ms of the last
 * accepted one. It then puts a snapshot of the preview into ivRotate, plays a rotate animation on
 * it and hides the live preview. Last, it forwards the tap to the owner's userClickListener.
 */
package app.fenvodor.ui

import android.view.View
import com.synerix.android.lib.fenvodor.ui.RotateImageView
import screen.recorder.video.edit.pro.R

internal class FenvoDorClickListener(
    private val view: View,
    private val owner: FenvoDorFloatWindow
) : View.OnClickListener {
    override fun onClick(clickedView: View?) {
        if (System.currentTimeMillis() - owner.lastClickTime < 1200) {
            return
        }
        owner.lastClickTime = System.currentTimeMillis()
        owner.run {
            val bitmap = owner.previewView.bitmap
            view.findViewById<RotateImageView>(R.id.ivRotate).alpha = 1f
            view.findViewById<RotateImageView>(R.id.ivRotate).setImageBitmap(bitmap)
            val rotateAnimation = CameraRotateAnimation()
            view.findViewById<RotateImageView>(R.id.ivRotate)
                .setOnAnimationListener(SwitchAnimationListener(owner, view, previewView, bitmap))
            view.findViewById<RotateImageView>(R.id.ivRotate).startAnimation(rotateAnimation)
            previewView.visibility = View.GONE
            showControls()
            // userClickListener must be set before the first accepted tap, because the !! throws
            // if it is null.
            userClickListener!!.onClick(clickedView)
        }
    }
}

/*
 * Finishes the camera switch started by FenvoDorClickListener. When the rotate animation ends, it
 * shows the live preview again and fades the snapshot out over 800 ms. It then toggles the owner's
 * controls, clears ivRotate, recycles the snapshot if it is not already recycled, and sets alpha
 * back to 1 for the next switch.
 */
package app.fenvodor.ui

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import androidx.camera.view.PreviewView
import recorder.app.lib.record.core.ui.floating.window.anim.ViewAnimator
import app.ui.dialog.LogUtil
import com.synerix.android.lib.fenvodor.ui.RotateImageView
import screen.recorder.video.edit.pro.R

internal class SwitchAnimationListener(
    private val owner: FenvoDorFloatWindow,
    private val containerView: View,
    private val previewView: PreviewView,
    private val bitmap: Bitmap?
) : RotateImageView.OnAnimationListener {
    override fun onAnimationStart() {
    }

    override fun onAnimationEnd() {
        if (LogUtil.isLoggable(Log.INFO)) {
            Log.i(FenvoDorFloatWindow.TAG, "method->switch onAnimationEnd")
        }
        previewView.visibility = View.VISIBLE
        ViewAnimator.fadeOut(containerView.findViewById(R.id.ivRotate), 1f, 800) {
            owner.showControls()
            // The image is cleared before recycle, so the view no longer holds the recycled
            // bitmap.
            containerView.findViewById<RotateImageView>(R.id.ivRotate).setImageBitmap(null)
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
            containerView.findViewById<RotateImageView>(R.id.ivRotate).alpha = 1f
        }
    }
}

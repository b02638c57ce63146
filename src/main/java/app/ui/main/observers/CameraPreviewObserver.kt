/*
 * Maps each CameraState change to the icon of two buttons, camera_preview and
 * recording_camera_preview, so both always show the same image.
 */
package app.ui.main.observers

import androidx.lifecycle.Observer
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.recorder.camera.state.CameraState
import com.synerix.android.mix.recorderpro.ui.main.MainActivity
import screen.recorder.video.edit.pro.R

class CameraPreviewObserver(private val activity: MainActivity) :
    Observer<CameraState> {
        
    override fun onChanged(cameraState: CameraState) {
        // IDLE and STOP switch both icons to the off image and START switches them to on; any
        // other state leaves the icons as they were.
        if (cameraState != CameraState.IDLE && cameraState != CameraState.STOP) {
            if (cameraState == CameraState.START) {
                // The typed findViewById result is used directly, so both buttons must be in the
                // activity's layout.
                activity.findViewById<FloatingActionButton>(R.id.camera_preview)
                    .setImageResource(R.drawable.home_ic_fenvodor_on)
                activity.findViewById<FloatingActionButton>(R.id.recording_camera_preview)
                    .setImageResource(R.drawable.home_ic_fenvodor_on)
            }
        } else {
            activity.findViewById<FloatingActionButton>(R.id.camera_preview)
                .setImageResource(R.drawable.home_ic_fenvodor_off)
            activity.findViewById<FloatingActionButton>(R.id.recording_camera_preview)
                .setImageResource(R.drawable.home_ic_fenvodor_off)
        }
    }
}

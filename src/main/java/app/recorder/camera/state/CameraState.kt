package app.recorder.camera.state

import androidx.lifecycle.MutableLiveData
import app.common.livedata.Resource

/** The face-cam window's state. */
enum class CameraState {
    IDLE, START, STOP, ERROR;

    companion object {
        /** START while the face-cam window is shown, STOP once closed. */
        val previewState = MutableLiveData(IDLE)

        /** One-shot requests to the home: START = open the face-cam (after the camera permission), ERROR = it can't open. */
        val stateEvent = MutableLiveData<Resource<CameraState>>()
    }
}

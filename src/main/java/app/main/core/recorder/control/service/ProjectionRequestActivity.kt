/*
 * Shows the system capture-consent dialog once per activity instance. On the result, it either
 * forwards the consent Intent to the recorder service under the action it was started with, or
 * rolls a pending start back to Idle. It finishes itself in every case.
 */
package app.main.core.recorder.control.service

import android.app.Activity
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import app.recorder.screen.state.RecordState
import com.capture.android.recorder.base.data.state.RecorderStatus

/** Asks for the screen-capture consent and hands the result to the recorder service. */
class ProjectionRequestActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the activity was recreated while the dialog was up, so the
        // dialog is not requested a second time.
        if (savedInstanceState == null) {
            // Only a start sets Preparing, which RecorderService.start accepts as a valid starting
            // status; a screenshot request leaves the status alone.
            if (intent.action == RecorderServiceLauncher.ACTION_START) RecorderStatus.update(RecordState.Preparing)
            val manager = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null) {
            RecorderServiceLauncher.startAction(this, intent.action ?: RecorderServiceLauncher.ACTION_START, data)
        } else if (RecorderStatus.status == RecordState.Preparing) {
            RecorderStatus.update(RecordState.Idle)
        }
        finish()
    }

    private companion object {
        const val REQUEST_CAPTURE = 1
    }
}

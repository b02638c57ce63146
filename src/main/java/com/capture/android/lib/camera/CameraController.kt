package com.capture.android.lib.camera

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import app.common.livedata.Resource
import app.fenvodor.ui.FenvoDorFloatWindow
import app.recorder.camera.state.CameraState
import recorder.app.lib.record.core.ui.floating.window.FloatWindowManager
import screen.recorder.video.edit.pro.R

/** Opens and closes the face-cam window; CameraState.previewState follows it. */
class CameraController {
    private var window: FenvoDorFloatWindow? = null

    /** The camera the preview shows; the switch button flips it. */
    var lensFacing = LENS_FRONT
        private set

    val isShowing get() = window != null

    /** Adds the face-cam window over other apps; needs the overlay permission, else ERROR is posted. */
    fun start(context: Context) {
        if (window != null) return
        if (!FloatWindowManager.canDraw(context)) {
            CameraState.stateEvent.value = Resource(CameraState.ERROR)
            return
        }
        val themed = ContextThemeWrapper(context.applicationContext, R.style.AppTheme)
        val view = LayoutInflater.from(themed).inflate(R.layout.fenvodor_float_window, null)
        window = FenvoDorFloatWindow(themed, view).apply {
            userClickListener = View.OnClickListener { lensFacing = if (lensFacing == LENS_FRONT) LENS_BACK else LENS_FRONT }
            clickListener = View.OnClickListener { stop() }
            show()
        }
        CameraState.previewState.value = CameraState.START
    }

    fun stop() {
        window?.dismiss() ?: return
        window = null
        CameraState.previewState.value = CameraState.STOP
    }

    companion object {
        const val LENS_FRONT = 0
        const val LENS_BACK = 1

        var instance: CameraController? = null

        /** The floating panel's face-cam button: closes it, opens it, or asks the home for the camera permission. */
        fun toggle(context: Context) {
            val controller = instance ?: CameraController().also { instance = it }
            when {
                controller.isShowing -> controller.stop()
                context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED -> controller.start(context)
                else -> {
                    CameraState.stateEvent.value = Resource(CameraState.START)
                    context.packageManager.getLaunchIntentForPackage(context.packageName)?.let { context.startActivity(it) }
                }
            }
        }
    }
}

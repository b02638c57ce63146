package com.capture.android.recorder.base.data

import androidx.lifecycle.MutableLiveData
import app.common.livedata.Resource

enum class PermissionStatus { Grant, Deny }

enum class GrantType { Grant, Deny }

class GrantResult(val type: GrantType)

/**
 * The app-wide permission events. [grantEvent] carries the request code the home screen asks
 * for ([MEDIA] = storage/media, [CAMERA] = camera); the grant events tell the lists and the
 * face-cam that a permission came in.
 */
object PermissionManager {
    const val MEDIA = 0
    const val CAMERA = 1

    val grantEvent = MutableLiveData<Resource<Int>>()
    val mediaOpenRetry = MutableLiveData<Boolean>()
    val cameraGrantEvent = MutableLiveData<Resource<PermissionStatus>>()
    val mediaGrantEvent = MutableLiveData<Resource<GrantResult>>()

    fun request(requestCode: Int) {
        grantEvent.value = Resource(requestCode)
    }
}

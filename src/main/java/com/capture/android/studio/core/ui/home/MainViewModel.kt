/*
 * Holds the home screen's state: LiveData events that the activity and the lists observe, and
 * Observable fields that the activity_main binding reads. Its click handlers either start or stop
 * a recording through RecorderServiceLauncher, or post a permission request code to
 * PermissionManager.
 */
package com.capture.android.studio.core.ui.home

import android.content.Context
import android.net.Uri
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.livedata.Resource
import app.main.core.recorder.control.service.RecorderServiceLauncher
import app.ui.dialog.analytics.Analytics
import com.capture.android.recorder.base.data.PermissionManager
import com.capture.android.recorder.base.data.state.RecorderStatus
import com.capture.android.studio.core.ui.base.TabType
import screen.recorder.video.edit.pro.R

/** State of the home screen, bound into activity_main as `vm` and shared with its two lists. */
class MainViewModel : ViewModel() {
    val mode = MutableLiveData<MainMode>(MainMode.Normal)
    val stateChange = MutableLiveData<StateChange>(StateChange.NormalStateChange)
    val guideVisible = MutableLiveData<Boolean>(false)
    /** A video the user picked: MusicListObserver plays it. */
    val pickedVideo = MutableLiveData<Resource<Uri>>()
    val tabChange = MutableLiveData<TabType>()
    val deleteAction = MutableLiveData<Resource<MainMode>>()
    val selectAll = MutableLiveData<Resource<Boolean>>()

    val grantedMedia = ObservableBoolean(false)
    val deniedMedia = ObservableBoolean(false)
    /**
     * fabIcon is shown only while tabBadge is above 0; otherwise the binding draws ic_fab_record
     * itself.
     */
    val fabIcon = ObservableInt(R.drawable.ic_fab_record)
    val fabEnabled = ObservableBoolean(true)
    /**
     * Zero hides the REC badge; any positive value shows it.
     */
    val tabBadge = ObservableInt(0)

    /** The record FAB: stops a running recording, else asks to start one. */
    fun onRecordClick(context: Context) {
        // The choice between stop and start is made from RecorderStatus at click time, not from
        // the FAB icon.
        if (RecorderStatus.status.isRecording) {
            Analytics.logEvent("r_5_home_record_stop")
            RecorderServiceLauncher.startAction(context, RecorderServiceLauncher.ACTION_STOP, null)
        } else {
            Analytics.logEvent("r_5_home_record_start")
            RecorderServiceLauncher.requestStart(context)
        }
    }

    /**
     * Both post a one-shot request code that PermissionObserver turns into the system dialog.
     */
    fun onGrantMediaClick() = PermissionManager.request(PermissionManager.MEDIA)

    fun onCameraClick() = PermissionManager.request(PermissionManager.CAMERA)

    fun onGuideDone() {
        guideVisible.value = false
    }
}

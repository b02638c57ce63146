package com.capture.android.studio.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.common.livedata.Resource
import app.ui.dialog.analytics.Analytics
import com.capture.android.recorder.base.data.state.RecorderStatus
import screen.recorder.video.edit.pro.R

/**
 * System events the home screen listens to while it lives: a storage volume coming or going makes
 * the lists reload ([storageChanged]); low battery during a recording warns the user.
 */
class SystemEventBroadcastDelegate : BroadcastReceiver() {
    companion object {
        val storageChanged = MutableLiveData<Resource<String>>()
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: return
        when (action) {
            Intent.ACTION_BATTERY_LOW -> if (RecorderStatus.status.isRecording) {
                Analytics.logEvent("r_6_battery_low_recording")
                Toast.makeText(context, R.string.home_battery_low, Toast.LENGTH_LONG).show()
            }
            Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF -> Unit
            else -> storageChanged.value = Resource(action)
        }
    }
}

package com.synerix.android.mix.recorderpro.ui.main

import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.dialog.util.ShareHelper
import screen.recorder.video.edit.pro.R

/** Back from the share chooser: tells where the file went (if reported), clears the share state, leaves. */
class ShareLifecycleObserver(private val view: View) : LifecycleEventObserver {
    private var left = false

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_PAUSE) left = true
        if (event == Lifecycle.Event.ON_RESUME && left || event == Lifecycle.Event.ON_DESTROY) {
            if (event == Lifecycle.Event.ON_RESUME) ShareHelper.shareResult.value?.target?.let {
                Toast.makeText(view.context, view.context.getString(R.string.home_shared_to, it), Toast.LENGTH_SHORT).show()
            }
            ShareHelper.shareResult.value = null
            source.lifecycle.removeObserver(this)
        }
    }
}

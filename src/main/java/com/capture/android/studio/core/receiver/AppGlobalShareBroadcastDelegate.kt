package com.capture.android.studio.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.ui.dialog.util.ShareHelper

/** Told by the share chooser which app the user picked (ShareHelper.ACTION). */
class AppGlobalShareBroadcastDelegate : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ShareHelper.ACTION) {
            ShareHelper.onShared(intent)
        }
    }
}

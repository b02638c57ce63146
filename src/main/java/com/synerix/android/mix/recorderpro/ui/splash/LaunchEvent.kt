package com.synerix.android.mix.recorderpro.ui.splash

import android.os.Build
import android.os.Bundle
import app.ui.dialog.prefs.Prefs

/** Parameters of the launch event: whether this is the first open, and the Android version. */
object LaunchEvent : (Bundle) -> Unit {
    override fun invoke(params: Bundle) {
        params.putString("first_open", Prefs.getBoolean("is_first_open_app", true).toString())
        params.putString("sdk", Build.VERSION.SDK_INT.toString())
    }
}

package com.synerix.android.mix.recorderpro.ui.splash

import app.ui.dialog.analytics.Analytics
import app.ui.dialog.prefs.Prefs

/** Takes the result of checkVersion: remembers whether a newer build exists, and logs it. */
class SplashCallback {
    fun onVersionChecked(packageName: String, build: Long, latest: Long) {
        val outdated = build < latest
        Prefs.putBoolean("has_new_version", outdated)
        if (outdated) {
            Analytics.logEvent("r_version_outdated") {
                putString("package", packageName)
                putString("build", build.toString())
                putString("latest", latest.toString())
            }
        }
    }
}

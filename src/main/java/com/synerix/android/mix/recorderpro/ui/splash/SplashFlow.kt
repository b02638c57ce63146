package com.synerix.android.mix.recorderpro.ui.splash

import android.app.Activity
import android.content.Intent
import app.ui.dialog.AdConfig
import app.ui.dialog.ad.loader.AdManager
import app.util.common.session.Session
import com.synerix.android.mix.recorderpro.ui.main.MainActivity
import com.synerix.android.recorder.base.ad.AdShow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import screen.recorder.video.edit.pro.R

/** The splash shows at least this long on the waiting path. */
const val SPLASH_MIN_MS = 1000L

/** The waiting path gives a running ad load at most this long. */
const val SPLASH_MAX_WAIT_MS = 3000L

/**
 * Compares the build in [version] ("versionName-buildNumber") with the newest build named by the
 * app's own config (R.integer.latest_build_number) and hands the result to [callback] on the main
 * thread.
 */
suspend fun checkVersion(activity: Activity, version: String, callback: SplashCallback, packageName: String) {
    val build = version.substringAfterLast('-').toLongOrNull() ?: 0L
    val latest = activity.applicationContext.resources.getInteger(R.integer.latest_build_number).toLong()
    withContext(Dispatchers.Main) {
        callback.onVersionChecked(packageName, build, latest)
    }
}

/**
 * The fast path: yields so the splash finishes first, then opens the home screen from the
 * application context, without an ad placement.
 */
suspend fun SplashActivity.openAfterIntro() {
    val app = applicationContext
    yield()
    app.startActivity(Intent(app, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/**
 * The waiting path: keeps the splash up for [SPLASH_MIN_MS], then while ads are still loading for
 * up to [SPLASH_MAX_WAIT_MS] in all, and opens the home screen. The splash source is passed on as
 * the ad placement when that placement is enabled and has an ad ready.
 */
suspend fun waitAndOpen(activity: SplashActivity) {
    val placement = activity.source()
    Session.pending = placement
    val start = System.currentTimeMillis()
    try {
        delay(SPLASH_MIN_MS)
        while (AdManager.isLoading && System.currentTimeMillis() - start < SPLASH_MAX_WAIT_MS) {
            delay(100)
        }
    } finally {
        Session.pending = null
    }
    val ready = AdConfig.isAdEnabled(placement) &&
            AdShow(activity, listOf(placement), listOf(0)).getReadyAd() != null
    SplashActivity.openMain(activity, if (ready) placement else null)
}

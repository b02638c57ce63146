/*
 * Runs the launch screen: it logs a launch event, installs an id provider, starts a version check
 * and decides whether a returning user skips the splash wait. Returning users get an active
 * session and a Navigator start, then openAfterIntro runs while the activity finishes; everyone
 * else goes through waitAndOpen on the activity's own scope. The first-open flag is read before it
 * is written. Ads are then either reused from the cache or preloaded on a background executor.
 */
package com.synerix.android.mix.recorderpro.ui.splash

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.action.StartAction
import app.ui.dialog.AppContext
import app.settings.base.BaseActivity
import app.startup.IdProvider
import app.startup.UidHolder
import app.ui.dialog.ThreadPool
import app.ui.dialog.ad.loader.AdManager
import app.ui.dialog.ad.loader.AdPreloadBlock
import app.ui.dialog.analytics.Analytics
import app.ui.dialog.prefs.AppConfig
import app.ui.dialog.prefs.Prefs
import app.util.common.Navigator
import app.util.common.StringHelper
import app.util.common.session.Session
import com.synerix.android.mix.recorderpro.ui.main.MainActivity
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import screen.recorder.video.edit.pro.R
import java.util.UUID

class SplashActivity : BaseActivity() {

    /**
     * Falls back to a fixed source string when the intent or the extra is missing.
     */
    private val splashSource: String by lazy { intent?.getStringExtra("splash_source") ?: "return_homepage_back_front" }

    fun source(): String {
        return splashSource
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEvent("r_1_app_launch", LaunchEvent)

        setContentView(R.layout.activity_splash)

        val appInfo = AppConfig.instance
        val name = appInfo.packageName
        val version = "${appInfo.versionName}-${appInfo.buildNumber}"
        val provider = object : IdProvider {
            override fun getId(): String {
                return try {
                    // If the Firebase lookup throws, a random UUID is returned, so each failing
                    // call yields a different id.
                    FirebaseAnalytics.getInstance(applicationContext).firebaseInstanceId
                } catch (e: Exception) {
                    UUID.randomUUID().toString()
                }
            }
        }
        val callback = SplashCallback()
        UidHolder.setProvider(provider)
        // GlobalScope is not tied to this activity, so the version check keeps running after
        // finish().
        GlobalScope.launch {
            checkVersion(this@SplashActivity, version, callback, name)
        }

        // A returning user skips the splash wait and goes straight on
        val context = AppContext.get()
        val isReturnedUserType = !Prefs.getBoolean("is_first_open_app", true)
                && !Session.isActive()
                && StringHelper.isEnabled(context, false)
                && Session.pending == null
                && StringHelper.canSkipSplash(context)

        if (isReturnedUserType) {
            Session.setActive(AppContext.get(), true)
            Navigator.start(AppContext.get(), StartAction.DEFAULT)
        }
        // Written only after the check above, so the very first launch reads the default true and
        // never counts as a returning user.
        Prefs.putBoolean("is_first_open_app", false)

        if (isReturnedUserType) {
            // Main.immediate begins openAfterIntro inline when already on the main thread, before
            // finish() runs, and the coroutine is not cancelled with the activity.
            GlobalScope.launch(Dispatchers.Main.immediate) {
                openAfterIntro()
            }
            finish()
        } else {
            // lifecycleScope cancels waitAndOpen if the activity is destroyed first.
            lifecycleScope.launch {
                waitAndOpen(this@SplashActivity)
            }
        }

        // Reuse ads loaded within the last two hours, otherwise load them again in the background
        if (!AdManager.isLoading) {
            // Both conditions must hold: an empty cache triggers a reload even when the last load
            // was recent.
            if (AdManager.cachedAds.isNotEmpty() && System.currentTimeMillis() - AdManager.lastLoadTime <= 7200000L) {
                AdManager.notifyAdsLoaded()
            } else {
                ThreadPool.executor.execute(AdPreloadBlock(this))
            }
        }
    }

    companion object {
        const val NONE = 0

        /**
         * Starts Navigator with a fresh StartAction, opens MainActivity with ad_placement only
         * when the placement is non-blank, then finishes the splash so back does not return to it.
         */
        fun openMain(activity: SplashActivity, targetPlacement: String?) {
            Navigator.start(activity, StartAction())
            activity.startActivity(Intent(activity, MainActivity::class.java).apply {
                if (!targetPlacement.isNullOrBlank()) {
                    putExtra("ad_placement", targetPlacement)
                }
            })
            activity.finish()
        }
    }
}

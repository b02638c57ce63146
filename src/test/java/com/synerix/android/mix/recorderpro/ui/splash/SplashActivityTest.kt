/*
 * Drives the launcher splash screen under Robolectric and checks where it sends the user next.
 * Before each test, reset() clears the shared session, ad-cache and analytics-event state. Each
 * test then launches the splash through launch(), reads events back through event() and pops the
 * next started activity through nextMain(). The cases cover four paths: a first open that waits
 * out SPLASH_MAX_WAIT_MS, a returning user with overlay permission and one without it, and reuse
 * of cached ads. A last case checks that openMain adds a placement only when it is not blank.
 */
package com.synerix.android.mix.recorderpro.ui.splash

import android.content.Intent
import android.os.Looper
import app.startup.UidHolder
import app.ui.dialog.ad.loader.AdManager
import app.ui.dialog.prefs.Prefs
import app.util.common.session.Session
import com.google.firebase.analytics.FirebaseAnalytics
import com.synerix.android.mix.recorderpro.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Session, AdManager and the event list are reached as shared objects, so each test first puts
     * them back to an empty state, and one test's pending source or cached ad does not reach the
     * next.
     */
    @Before
    fun reset() {
        Session.setActive(app, false)
        Session.pending = null
        AdManager.isLoading = false
        AdManager.cachedAds.clear()
        AdManager.lastLoadTime = 0L
        FirebaseAnalytics.events.clear()
    }

    /**
     * Builds the intent a launcher would send, ACTION_MAIN with CATEGORY_LAUNCHER. splash_source
     * is added only when extra is non-null, so a null argument leaves the extra absent. setup()
     * runs create, start, resume and visible.
     */
    private fun launch(extra: String? = null) = Robolectric.buildActivity(
        SplashActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity::class.java)
            .apply { if (extra != null) putExtra("splash_source", extra) }
    ).setup().get()

    /**
     * Picks the latest event with that name, not the latest event overall. It throws
     * NoSuchElementException when no such event was logged, and params!! throws when the event has
     * no bundle.
     */
    private fun event(name: String) = FirebaseAnalytics.events.last { it.name == name }.params!!

    /**
     * getNextStartedActivity removes the intent it returns, so each call consumes one start;
     * openMainAddsOnlyNonBlankPlacement therefore calls it once per openMain.
     */
    private fun nextMain(): Intent {
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        return next
    }

    @Test
    fun firstOpenWaitsThenOpensMain() {
        val splash = launch()
        // Before any waiting, the first open must already be logged and the first-open flag
        // cleared. The analytics instance id must be stored as UidHolder.id, and the default
        // source must be parked in Session.pending while the splash stays open.
        assertEquals("true", event("r_1_app_launch").getString("first_open"))
        assertFalse(Prefs.getBoolean("is_first_open_app", true))
        assertEquals(FirebaseAnalytics.getInstance(app).firebaseInstanceId, UidHolder.id)
        assertEquals("return_homepage_back_front", splash.source())
        assertEquals("return_homepage_back_front", Session.pending)
        assertFalse(splash.isFinishing)

        // Advances the main looper clock by the whole maximum wait; that alone must be enough for
        // the splash to give up waiting and open main.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SPLASH_MAX_WAIT_MS))
        // no ad is ever filled, so no placement goes along
        assertFalse(nextMain().hasExtra("ad_placement"))
        assertTrue(splash.isFinishing)
        assertTrue(Session.isActive())
        assertNull(Session.pending)
        assertEquals("true", event("r_2_app_start").getString("via_splash"))
        // the ad preload ran on ThreadPool.executor
        val until = System.nanoTime() + 5_000_000_000L
        // The load flag is cleared on another thread, so the test polls for up to five seconds
        // (5_000_000_000 ns). It then requires that a load finished and stamped lastLoadTime.
        while (AdManager.isLoading && System.nanoTime() < until) Thread.sleep(5)
        assertTrue(AdManager.lastLoadTime > 0)
    }

    @Test
    fun currentBuildIsNotMarkedOutdated() {
        // has_new_version is preset to true, and the test expects the launch to turn it false.
        Prefs.putBoolean("has_new_version", true)
        launch()
        // The main looper is idled repeatedly for up to five seconds, so a result posted back from
        // other threads can still land.
        val until = System.nanoTime() + 5_000_000_000L
        while (Prefs.getBoolean("has_new_version", true) && System.nanoTime() < until) shadowOf(Looper.getMainLooper()).idle()
        assertFalse(Prefs.getBoolean("has_new_version", true))
    }

    @Test
    fun returningUserTakesFastPath() {
        // A returning user with overlay permission must be finished by the end of launch itself
        // and log via_splash false. The idle() runs pending main-looper work before the started
        // activity is read.
        Prefs.putBoolean("is_first_open_app", false)
        ShadowSettings.setCanDrawOverlays(true)
        val splash = launch()
        assertTrue(splash.isFinishing)
        assertTrue(Session.isActive())
        assertEquals("false", event("r_2_app_start").getString("via_splash"))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(nextMain().hasExtra("ad_placement"))
    }

    @Test
    fun returningUserWithoutOverlayPermissionWaits() {
        // Without overlay permission a returning user stays on the splash. Nothing is started, and
        // the notification source waits in Session.pending.
        Prefs.putBoolean("is_first_open_app", false)
        ShadowSettings.setCanDrawOverlays(false)
        val splash = launch("notification")
        assertFalse(splash.isFinishing)
        assertEquals("notification", Session.pending)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun freshAdsAreReusedInsteadOfReloaded() {
        // Ads loaded one minute ago (60_000 ms) must count as fresh. Launch must notify the
        // listener exactly once from the cache, start no load and keep the old lastLoadTime.
        val loadedAt = System.currentTimeMillis() - 60_000L
        AdManager.cachedAds.add("ad")
        AdManager.lastLoadTime = loadedAt
        var notified = 0
        AdManager.addOnAdsLoadedListener { notified++ }
        launch()
        assertEquals(1, notified)
        assertFalse(AdManager.isLoading)
        assertEquals(loadedAt, AdManager.lastLoadTime)
    }

    @Test
    fun openMainAddsOnlyNonBlankPlacement() {
        val splash = launch()
        // A single space counts as blank and adds no extra. A real name is passed on as
        // ad_placement, and the splash finishes.
        SplashActivity.openMain(splash, " ")
        assertFalse(nextMain().hasExtra("ad_placement"))
        SplashActivity.openMain(splash, "home_interstitial")
        assertEquals("home_interstitial", nextMain().getStringExtra("ad_placement"))
        assertTrue(splash.isFinishing)
    }
}

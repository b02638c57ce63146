/*
 * Launches WebActivity with the extra_web_url and extra_web_title extras. It checks that the
 * WebView is asked to load that URL and that the action bar shows the title. Without a URL,
 * setup() must throw IllegalStateException with the message url is empty.
 */
package com.synerix.android.mix.recorderpro.ui.web

import android.content.Intent
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import screen.recorder.video.edit.pro.R

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun loadsUrlUnderItsTitle() {
        val intent = Intent(app, WebActivity::class.java)
            .putExtra("extra_web_url", "https://example.org/privacy")
            .putExtra("extra_web_title", "Privacy policy")
        // The shadow WebView only records the last URL handed to it, so this checks the request
        // made during setup, not that any page was fetched.
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        assertEquals("https://example.org/privacy", shadowOf(activity.findViewById<WebView>(R.id.wvWeb)).lastLoadedUrl)
        assertEquals("Privacy policy", activity.supportActionBar!!.title)
    }

    @Test
    fun emptyUrlIsAnError() {
        val intent = Intent(app, WebActivity::class.java).putExtra("extra_web_title", "Help")
        val e = assertThrows(IllegalStateException::class.java) {
            Robolectric.buildActivity(WebActivity::class.java, intent).setup()
        }
        assertEquals("url is empty", e.message)
    }
}

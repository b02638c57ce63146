/*
 * An activity that shows a web page in a WebView, taking the address and an optional toolbar title
 * from intent extras.
 */
package com.synerix.android.mix.recorderpro.ui.web

import android.os.Bundle
import android.webkit.WebView
import app.settings.base.BaseActivity
import screen.recorder.video.edit.pro.R

class WebActivity : BaseActivity() {

    private val url: String by lazy { intent.getStringExtra("extra_web_url") ?: "" }
    private val title: String? by lazy { intent.getStringExtra("extra_web_title") }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title?.apply { setupTitle(this) }
        setupToolbar()
        setContentView(R.layout.activity_web)
        // A missing extra became an empty string above, and that throws IllegalStateException here
        // before anything is loaded.
        if (url.isEmpty()) {
            error("url is empty")
        }
        findViewById<WebView>(R.id.wvWeb).loadUrl(url)
    }
}

// Stand-in for the project's ads-consent manager (Google UMP, not served): no consent form is ever
// needed, so shouldRequestConsent() is false and a request completes at once.
package com.synerix.android.admob.consent

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ConsentManager private constructor() : LifecycleEventObserver {
    var activity: Activity? = null
    var lifecycle: Lifecycle? = null
    var consentRequested = false
        private set

    fun shouldRequestConsent(): Boolean = false

    fun requestConsent(showForm: Boolean) {
        consentRequested = true
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            activity = null
            lifecycle?.removeObserver(this)
            lifecycle = null
        }
    }

    companion object {
        private val instance = ConsentManager()

        fun with(activity: Activity): ConsentManager = instance.also { it.activity = activity }
    }
}

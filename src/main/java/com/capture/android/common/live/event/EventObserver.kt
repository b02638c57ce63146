package com.capture.android.common.live.event

import androidx.lifecycle.Observer
import app.common.livedata.Resource

/**
 * Hands the content of a one-shot event to [handler] once: an event already handled (for example
 * one re-delivered to a new observer after a configuration change) is skipped.
 */
class EventObserver<T>(private val handler: (T) -> Unit) : Observer<Resource<T>> {
    override fun onChanged(event: Resource<T>?) {
        event?.getContentIfNotHandled()?.let(handler)
    }
}

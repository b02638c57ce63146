// Stand-in for the project's ad loader AdShow (Google Mobile Ads behind it, not served): no ad is
// ever filled, so getReadyAd() gives null and the loaded-listener is never called.
package com.synerix.android.recorder.base.ad

import android.app.Activity
import core.app.recorder.ad.nativead.NativeAdHolder

open class AdShow(val activity: Activity, val placements: List<String>, val types: List<Int>) {
    private var onAdLoaded: ((NativeAdHolder) -> Unit)? = null

    /** The ad ready to show for these placements, or null (none is ever filled here). */
    fun getReadyAd(): NativeAdHolder? = null

    /** Called with the ad once one loads; kept, never called, since no ad loads. */
    fun setOnAdLoadedListener(listener: (NativeAdHolder) -> Unit) {
        onAdLoaded = listener
    }
}

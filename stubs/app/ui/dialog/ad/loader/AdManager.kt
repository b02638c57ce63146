// Stand-in for the project's ad cache (Google Mobile Ads behind it, not served): loads fill
// nothing; house ads (the app's own) come from AppAdUtil.
package app.ui.dialog.ad.loader

import android.content.Context
import app.recorder.ad.model.AppAd
import app.recorder.base.util.ad.house.AppAdUtil

object AdManager {
    @Volatile
    var isLoading = false
    val cachedAds: MutableList<Any> = mutableListOf()
    @Volatile
    var lastLoadTime = 0L
    private val listeners = mutableListOf<() -> Unit>()

    /** Loads the ads of every placement (blocking); the stand-in SDK fills none. */
    fun preload(context: Context) {
        isLoading = true
        try {
            lastLoadTime = System.currentTimeMillis()
        } finally {
            isLoading = false
        }
        notifyAdsLoaded()
    }

    fun addOnAdsLoadedListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    /** Tells the waiting screens that the ads on hand are ready. */
    fun notifyAdsLoaded() {
        listeners.toList().forEach { it() }
    }

    /** The app's own house ad of this type, if one is kept. */
    fun getAd(type: AdType): AppAd? = AppAdUtil.obtainHouseAd(type)
}

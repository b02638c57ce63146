// Stand-in for the project's ad preloader of later placements (Google Mobile Ads, not served).
package app.ui.dialog.preload

import android.app.Activity
import app.ui.dialog.AdConfig
import app.ui.dialog.ad.loader.AdManager

/** Preloads the ads of the placements a screen leads to, when ads are on for them. */
class PlacementPreloader(private val activity: Activity, private val placements: List<String>) {
    fun load() {
        if (placements.any { AdConfig.isAdEnabled(it) }) AdManager.preload(activity)
    }
}

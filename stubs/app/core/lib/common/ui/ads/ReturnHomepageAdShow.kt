// Stand-in for the project's "return to home" interstitial (Google Mobile Ads, not served).
package app.core.lib.common.ui.ads

import android.app.Activity
import app.ui.dialog.AdConfig
import com.synerix.android.recorder.base.ad.AdShow

class ReturnHomepageAdShow(activity: Activity, placements: List<String>, types: List<Int>) :
    AdShow(activity, placements, types) {
    /** Shows the ready ad of an enabled placement; false when none (always, here). */
    fun show(): Boolean = placements.any { AdConfig.isAdEnabled(it) } && getReadyAd()?.show() == true
}

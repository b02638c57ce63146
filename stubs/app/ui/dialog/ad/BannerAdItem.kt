// Stand-in for the project's banner ad item (a Google Mobile Ads AdView, not served): its view is an
// empty frame that never receives an ad.
package app.ui.dialog.ad

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity

class BannerAdItem(val host: FragmentActivity, val adUnitId: String) {
    var placement: String? = null
    val extras = Bundle()
    val view: View by lazy { FrameLayout(host) }

    /** Requests the ad; the stand-in SDK fills none, so false. */
    fun load(): Boolean = false
}

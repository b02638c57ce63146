// Stand-in for the project's ad placement switch (remote-config driven ads, not served).
package app.ui.dialog

import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig

/** Whether ads may be shown at a placement (null = anywhere). */
object AdConfig {
    /** Remote "ad_disabled_placements": a comma list of placements, or "all", with ads off. */
    fun isAdEnabled(placement: String?): Boolean {
        val off = Firebase.remoteConfig.getString("ad_disabled_placements").split(',').map { it.trim() }
        return "all" !in off && (placement == null || placement !in off)
    }
}

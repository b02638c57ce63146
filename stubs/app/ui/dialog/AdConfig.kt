// Stand-in for the project's ad placement switch (remote-config driven ads, not served): every
// placement is enabled (no ad ever fills anyway).
package app.ui.dialog

/** Whether ads may be shown at a placement (null = anywhere). */
object AdConfig {
    fun isAdEnabled(placement: String?): Boolean = true
}

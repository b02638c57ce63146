// Part of the project's banner-ad wrappers (Google Mobile Ads, not served).
package app.ui.dialog.ad

interface BannerAdListener {
    /** A banner is ready; loadId is its place in the config (lower wins). */
    fun onBannerAdReady(ad: BannerAdItem, loadId: Int)
}

// Stand-in for the project's ad-callback type (on Google Mobile Ads' AdListener, not served).
package core.app.recorder.ad.nativead

/** Ad events; each is optional to handle. */
open class AdListener {
    open fun onAdClicked() = Unit
    open fun onAdFailedToLoad(errorCode: Int) = Unit
    open fun onAdLeftApplication() = Unit
    open fun onAdShowed() = Unit
}

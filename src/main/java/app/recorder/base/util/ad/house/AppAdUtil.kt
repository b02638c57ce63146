package app.recorder.base.util.ad.house

import android.content.Context
import app.recorder.ad.model.AppAd
import app.ui.dialog.ad.loader.AdType
import java.io.File

/** Keeps the app's own house ads, one per type, as long as their image is on disk. */
object AppAdUtil {
    private val ads = HashMap<AdType, AppAd>()

    /** Stores a house ad whose image has been fetched to [AppAd.imagePath]. */
    @Synchronized
    fun putHouseAd(context: Context, ad: AppAd) {
        ads[ad.type] = ad.attach(context)
    }

    @Synchronized
    fun obtainHouseAd(type: AdType): AppAd? {
        val ad = ads[type] ?: return null
        if (ad.landingPage.isBlank() || !File(ad.imagePath).isFile) {
            ads.remove(type)
            return null
        }
        return ad
    }
}

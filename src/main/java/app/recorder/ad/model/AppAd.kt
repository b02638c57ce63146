package app.recorder.ad.model

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ui.dialog.AppContext
import app.ui.dialog.ad.loader.AdType
import com.synerix.android.recorder.base.ad.house.HouseAdActivity
import screen.recorder.video.edit.pro.R

/**
 * One of the app's own (house) ads: a local image and the page it leads to. An interstitial is
 * shown full screen by [HouseAdActivity]; a banner is drawn into a container.
 */
data class AppAd(
    val type: AdType,
    val title: String,
    val landingPage: String,
    val imagePath: String,
) {
    private lateinit var appContext: Context

    fun attach(context: Context): AppAd = apply { appContext = context.applicationContext }

    fun show() {
        val intent = Intent(appContext, HouseAdActivity::class.java)
            .putExtra("landing_page", landingPage)
            .putExtra("uri", imagePath)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        appContext.startActivity(intent)
    }

    /** Banner form: [layout] with `house_ad_icon` and `house_ad_title`; a tap opens the page. */
    fun render(container: ViewGroup, layout: Int) {
        container.removeAllViews()
        val view = LayoutInflater.from(container.context).inflate(layout, container, true)
        view.findViewById<ImageView>(R.id.house_ad_icon)?.setImageBitmap(BitmapFactory.decodeFile(imagePath))
        view.findViewById<TextView>(R.id.house_ad_title)?.text = title
        container.setOnClickListener { AppContext.openUrl(it.context, landingPage) }
    }
}

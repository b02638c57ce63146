/*
 * A full-screen page that shows a locally stored image as an interstitial promotion and sends the
 * user to a landing page on request. onCreate closes the page unless both the landing_page and uri
 * extras are non-blank, then waits for the first layout pass so the image view has a width.
 * onGlobalLayout loads the file with Glide and either sizes the view to the bitmap's proportions
 * or closes the page when the image would be too tall. Analytics events mark a shown image and a
 * landing-page click.
 */
package com.synerix.android.recorder.base.ad.house

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.dialog.AppContext
import app.ui.dialog.LogUtil
import app.ui.dialog.analytics.Analytics
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import screen.recorder.video.edit.pro.R
import java.io.File

class HouseAdActivity : Activity(), ViewTreeObserver.OnGlobalLayoutListener {
    val landingPage: String by lazy { intent.getStringExtra("landing_page") ?: "" }
    val uri: String by lazy { intent.getStringExtra("uri") ?: "" }

    private lateinit var imageView: ImageView

    /**
     * The View parameter matches the android:onClick handler signature. The body only logs and
     * finishes.
     */
    fun closePage(view: View) {
        if (LogUtil.isLoggable(Log.VERBOSE)) {
            Log.v(TAG, "close house ad page")
        }
        finish()
    }

    fun navigateBtnClicked(view: View) {
        if (LogUtil.isLoggable(Log.VERBOSE)) {
            Log.v(TAG, "navigate to landing page: $landingPage")
        }
        Analytics.logEvent("r_house_ad_click_interstitial")
        // The page is not finished here, so it stays open behind the opened landing page.
        AppContext.openUrl(this, landingPage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (landingPage.isBlank() || uri.isBlank()) {
            if (LogUtil.isLoggable(Log.VERBOSE)) {
                Log.v(TAG, "blank urls: $landingPage, $uri")
            }
            finish()
            return
        }
        setContentView(R.layout.activity_house_ad)
        imageView = findViewById(R.id.houseAdImage)
        // The view's width is only known after layout, so the image load is deferred until the
        // first global layout.
        imageView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        // Removed on the first call so the image is loaded only once, although global layout can
        // fire many times.
        imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        Glide.with(this)
                .asDrawable()
                .load(File(uri))
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        // Any drawable that is not a BitmapDrawable (e.g. an animated GIF) closes
                        // the page.
                        val bitmap = (resource as? BitmapDrawable)?.bitmap ?: return finish()
                        val aspectRatio = bitmap.height / bitmap.width.toFloat()
                        val screenHeight = resources.displayMetrics.heightPixels
                        // aspectRatio is height over width. For example, a 1000x2000 bitmap gives
                        // 2.0, so a 540px-wide view would be 1080px tall. That exceeds 0.8 × a
                        // 1280px screen (1024), so the page closes.
                        if (imageView.width * aspectRatio > 0.8f * screenHeight) {
                            if (LogUtil.isLoggable(Log.VERBOSE)) {
                                Log.v(TAG, "incompatible image ratio ${bitmap.width}, ${bitmap.height}")
                            }
                            finish()
                        } else {
                            val lp =
                                imageView.layoutParams as ConstraintLayout.LayoutParams
                            // The "width:height" constraint ratio makes the view's height follow
                            // the bitmap's proportions at its current width.
                            lp.dimensionRatio = "${bitmap.width}:${bitmap.height}"
                            imageView.layoutParams = lp
                            imageView.setImageBitmap(bitmap)
                            Analytics.logEvent("r_house_ad_show_interstitial")
                        }
                    }

                    // Left empty, so no placeholder is set when the load is cleared.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        if (LogUtil.isLoggable(Log.VERBOSE)) {
                            Log.v(TAG, "fail to load image from file")
                        }
                        // A missing or undecodable file ends the page instead of leaving it
                        // without an image.
                        finish()
                    }

                })
    }
}

private const val TAG: String = "HouseAdActivity"

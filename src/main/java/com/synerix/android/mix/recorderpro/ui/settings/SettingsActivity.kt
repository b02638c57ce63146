/*
 * Builds the settings screen: onCreate puts the settings list into its container, renders an
 * AdManager banner into the house-ad area and reads a remote JSON config to load banner ads for
 * this placement. Each admob entry is wrapped, registered with the host lifecycle, added to the
 * agent's wrapper list and loaded after a delay. onResume then decides whether the top fragment is
 * shown or removed, using the house-ad container's child count to place a spacer. onBannerAdReady
 * is the callback that moves a ready banner view into bannerContainer, using the container's tag
 * to choose which load wins.
 */
package com.synerix.android.mix.recorderpro.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Space
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.settings.base.BaseActivity
import app.settings.top.SettingsListFragment
import app.settings.top.SettingsTopFragment
import app.ui.dialog.ad.BannerAdItem
import app.ui.dialog.ad.BannerAdListener
import app.ui.dialog.ad.loader.AdManager
import app.ui.dialog.ad.loader.AdType
import app.ui.dialog.LogUtil
import app.util.common.StringHelper
import com.synerix.android.mix.recorderpro.ui.debug.DebugTestActivity
import com.synerix.android.recorder.base.ad.BannerAdAgent
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import org.json.JSONObject
import screen.recorder.video.edit.pro.R

class SettingsActivity : BaseActivity(), BannerAdListener {
    override fun placement() = "settings"

    private var topFragment: SettingsTopFragment? = null

    /**
     * Resolved on first access, so it must not be read before setContentView; its tag stores the
     * loadId of the banner currently on screen.
     */
    private val bannerContainer by lazy { findViewById<ViewGroup>(R.id.banner_container) }
    private val houseAdContainer by lazy { findViewById<ViewGroup>(R.id.house_ad_container) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        setupToolbar()
        setToolbarTitle(getString(R.string.action_settings))

        supportFragmentManager.beginTransaction()
            .replace(R.id.settings_container, SettingsListFragment())
            .commit()

        // Renders only when AdManager returns a banner ad; with none the container stays empty,
        // which onResume checks later.
        AdManager.getAd(AdType.Banner)?.render(houseAdContainer, R.layout.house_ad_setting)

        val bannerAdAgent = BannerAdAgent(this, this)
        val bannerConfig = Firebase.remoteConfig.getString("banner_config")
        // Nothing is loaded when either the remote value or the agent's placement is blank.
        if (bannerConfig.isNotBlank() && bannerAdAgent.config.placement().isNotBlank()) {
            // parse and load the config
            runCatching {
                // The remote value is a JSON object keyed by placement, each key holding an array
                // of ad entries; a missing key or a non-array value yields null and loads nothing,
                // while malformed JSON throws and is logged below.
                JSONObject(bannerConfig).optJSONArray(bannerAdAgent.config.placement())?.let { array ->
                    for (i in 0 until array.length()) {
                        val item = array.optJSONObject(i) ?: continue
                        val adId = item.optString("id")
                        if (adId.isBlank()) {
                            continue
                        }
                        val adType = item.optString("type")
                        // Only entries typed banner_admob are loaded; any other type is passed
                        // over without logging.
                        if ("banner_admob" == adType) {
                            val wrapper = bannerAdAgent.BannerAdWrapper(
                                BannerAdItem(
                                    bannerAdAgent.host,
                                    adId
                                ).apply {
                                    placement = bannerAdAgent.config.placement()
                                    if (placement != null) {
                                        extras.putString("placement", placement)
                                    }
                                }
                            ).apply {
                                // Position is the raw array index, so skipped entries leave gaps,
                                // e.g. a valid entry at index 2 after two skipped ones gets
                                // position 2.
                                position = i
                                delayShowMillis = item.optLong("delay_show_millis")
                            }
                            // Unlike delay_show_millis, which falls back to 0, a missing load
                            // delay defaults to 600 ms.
                            val loadMillis = item.optLong("delay_load_millis", 600)
                            // The wrapper is registered as a lifecycle observer and kept in the
                            // agent's list before load is called.
                            bannerAdAgent.host.lifecycle.addObserver(wrapper)
                            bannerAdAgent.wrappers.add(wrapper)
                            wrapper.load(loadMillis)
                        }
                    }
                }
            }.onFailure {
                LogUtil.logException(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The layout is re-decided on every resume: when hidden, the top fragment is removed and
        // the Space shows only if a house ad was rendered; otherwise a new top fragment replaces
        // any previous one.
        if (StringHelper.isEnabled(this, false) && StringHelper.shouldHideSettingsTop(this)) {
            topFragment?.let {
                supportFragmentManager.beginTransaction().remove(it).commit()
            }
            findViewById<FrameLayout>(R.id.settings_top_frame).isGone = true
            if (houseAdContainer.childCount > 0) {
                findViewById<Space>(R.id.house_ad_space).isGone = false
            }
        } else {
            findViewById<FrameLayout>(R.id.settings_top_frame).isGone = false
            findViewById<Space>(R.id.house_ad_space).isGone = true

            val top = SettingsTopFragment().also {
                topFragment = it
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.settings_top_frame, top)
                .commit()

        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The debug item opens DebugTestActivity but still returns the superclass result.
        if (item.itemId == R.id.action_debug) {
            startActivity(Intent(this, DebugTestActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBannerAdReady(ad: BannerAdItem, loadId: Int) {
        // An ad whose loadId is higher than the one shown is ignored, e.g. tag 1 with loadId 2
        // returns early, while loadId 0 would replace it and become the new tag.
        if (bannerContainer.tag is Int && (bannerContainer.tag as Int) < loadId) {
            return
        }

        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { gravity = Gravity.CENTER_HORIZONTAL }

        bannerContainer.isVisible = true
        bannerContainer.removeAllViews()
        // A View can have only one parent, so the ad view is detached from any earlier container
        // before addView, which would otherwise throw.
        if (ad.view.parent is ViewGroup) {
            (ad.view.parent as ViewGroup).removeView(ad.view)
        }
        bannerContainer.addView(ad.view, lp)
        bannerContainer.tag = loadId
    }
}

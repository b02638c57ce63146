/*
 * Plays one media URI in a full-screen player with a title bar and share, delete and edit actions.
 * onCreate checks the URI and applies the requested orientation. It then inflates the layout,
 * launches PlaybackLoader and a delayed return-homepage ad, and either shows a placement ad or
 * builds the player at once. needsSetupOnResume and playerShown pass player setup from onCreate to
 * onResume when an ad covers the activity first. State is shared with other screens through the
 * PlayerEvents and MediaState LiveData.
 */
package com.synerix.android.lib.media.editor.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch


import app.common.livedata.Resource
import app.core.lib.media.editor.MediaState
import app.media.decoder.core.ui.BaseMediaActivity
import app.core.lib.media.editor.player.cutout.CutoutManager
import app.core.lib.media.editor.player.cutout.impl.DefaultCutout
import app.core.lib.media.editor.player.cutout.impl.MiuiCutout
import app.core.lib.media.editor.player.cutout.impl.OppoCutout
import app.core.lib.media.editor.player.cutout.impl.OreoSpecialCutout
import app.core.lib.media.editor.player.cutout.impl.PieCutout
import app.core.lib.media.editor.player.cutout.impl.PieSpecialCutout
import app.core.lib.media.editor.player.cutout.impl.SamsungCutout
import app.core.lib.media.editor.player.cutout.impl.VivoCutout
import app.core.lib.media.editor.player.cutout.util.CutoutFlags
import app.core.lib.media.editor.player.cutout.util.DeviceChecker
import app.core.lib.media.editor.player.cutout.util.SystemProperties
import app.core.lib.media.editor.player.databinding.ActivityMediaPlayerBinding
import app.ui.dialog.AdConfig
import app.ui.dialog.AppContext
import app.ui.dialog.ConfirmDeleteDialog
import app.ui.dialog.RatingDialogHelper
import app.ui.dialog.showSystemUI
import app.core.lib.common.ui.ads.ReturnHomepageAdShow
import app.ui.dialog.analytics.Analytics
import app.core.lib.common.ui.event.PlayerAction
import app.core.lib.common.ui.event.PlayerActionEvent
import app.core.lib.common.ui.event.PlayerEvents

import com.synerix.android.lib.media.editor.widget.RecorderVideoView
import com.synerix.android.recorder.base.ad.AdShow

import screen.recorder.video.edit.pro.R

class MediaPlayerActivity : BaseMediaActivity() {

    // Set by PlaybackLoader when a rating is asked for at entry.
    internal var pendingRating = false

    /**
     * These extras are read once on first access and cached for the activity's lifetime. The URI
     * is read from the current intent, so one delivered through onNewIntent is checked and played.
     */
    private val playingLazy = lazy { intent.extras?.get("edit_media_playing") as Boolean? }
    /**
     * Unlike the playing flag, this casts to a non-null Int, so the orientation extra must be
     * present whenever orientation is read.
     */
    private val orientationLazy = lazy { intent.extras?.get("edit_media_playing_orientation") as Int }

    /**
     * Cleared when an ad is shown and set again on every onPause. For example, an ad shows
     * (false), covers the activity (onPause sets true), and is closed, so onResume then builds the
     * player.
     */
    private var needsSetupOnResume = true
    /**
     * True once setupPlayer has run. It guards every later use of the video view in onPause,
     * onResume and onNewIntent.
     */
    private var playerShown = false

    /**
     * Assigned in onCreate only after the URI check passes, so code reached after an early finish
     * must not touch it.
     */
    private lateinit var playerBinding: ActivityMediaPlayerBinding

    private val mediaUri: Uri? get() = playedUri()
    private val orientation: Int get() = orientationLazy.value

    /**
     * Both callbacks route to the same handler. It is attached in onResume and detached in
     * onPause, so it never fires while paused.
     */
    private val videoClickListener = object : RecorderVideoView.VideoViewClickListener {
        override fun onVisibilityChanged(visible: Boolean) = updateTitleVisibility(visible)
        override fun onControllerChanged(visible: Boolean) = updateTitleVisibility(visible)
    }

    /**
     * Clears the shared title and broadcasts a Delete action before closing. postValue delivers
     * both on the main thread after this method returns.
     */
    override fun onMediaDeleted(uri: Uri) {
        PlayerEvents.titleEvent.postValue(Resource(""))
        PlayerEvents.actionEvent.postValue(Resource(PlayerActionEvent(PlayerAction.Delete)))
        // 删除视频后，直接退出播放页面
        finish()
    }

    /**
     * Acts only on transitions: it hides the title when the controls hide while the title is
     * shown, and shows it in the reverse case. Other combinations do nothing, so the system UI
     * flags are not reset on every repeated callback.
     */
    private fun MediaPlayerActivity.updateTitleVisibility(visible: Boolean) {
        playerBinding.run {
            if (visible.not() && titleLl.visibility == View.VISIBLE) {
                titleLl.visibility = View.GONE
                // Immersive full screen: hide status bar and navigation bar
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
                recorderVideoView.refreshControls()
            } else if (visible && titleLl.visibility == View.GONE) {
                titleLl.visibility = View.VISIBLE
                showSystemUI(window)
                recorderVideoView.refreshControls()
            }
        }
    }

    /**
     * Returns true after finishing when the URI is null or reported as not accessible. Callers
     * must return at once, because the binding is not inflated yet in onCreate.
     */
    private fun finishIfInvalidUri(): Boolean {
        if (mediaUri == null || AppContext.isUriAccessible(this, mediaUri) == false) {
            Toast.makeText(this, getString(R.string.illegal_video_uri), Toast.LENGTH_SHORT).show()
            Analytics.logEvent("r_6_0video_player_error", IllegalUriEvent)
            finish()
            return true
        }
        return false
    }

    /**
     * Returns true only when a non-blank placement is enabled and AdShow has a ready ad. Otherwise
     * the caller builds the player immediately, and onResume leaves setup alone.
     */
    private fun showAdIfNeeded(): Boolean {
        // The delegated local is read from the extras on its first use in the condition below.
        val placement: String? by lazy { intent.extras?.get("ad_placement") as String? }
        if (!placement.isNullOrBlank() && AdConfig.isAdEnabled(placement!!)) {
            val ad = AdShow(
                this,
                listOf(placement!!),
                listOf(DEFAULT_INDEX)
            ).getReadyAd()

            if (ad != null) {
                needsSetupOnResume = false

                ad.show()

                return true
            }
        }

        return false
    }

    /**
     * Runs at most once per instance: onCreate calls it only when no ad was shown, and onResume
     * only while playerShown is false. This matters because the margin updates below add to the
     * existing values.
     */
    private fun setupPlayer() {
        playerShown = true

        // Calc and apply the corresponding padding for notch screen
        CutoutFlags.enabled = true
        // The CutoutManager singleton is created lazily under a class lock, with a second null
        // check inside so that only one instance is ever stored.
        if (CutoutManager.instance == null) {
            synchronized(CutoutManager::class.java) {
                if (CutoutManager.instance == null) {
                    CutoutManager.instance = CutoutManager()
                }
            }
        }
        val cutoutManager = CutoutManager.instance!!
        // The strategy is chosen once and kept on the singleton, so later players reuse it without
        // repeating the device probes.
        if (cutoutManager.strategy == null) {
            if (cutoutManager.strategy == null) {
                // Pick the cutout strategy by API level and device vendor
                val sdkVersion = CutoutManager.sdkVersion
                // Worked cases: below API 26 always DefaultCutout. API 27 on a device that is not
                // special but has a MIUI version property gives MiuiCutout. API 28 or later gives
                // PieSpecialCutout or PieCutout.
                if (sdkVersion < Build.VERSION_CODES.O) {
                    cutoutManager.strategy = DefaultCutout()
                } else {
                    if (DeviceChecker.instance == null) {
                        synchronized(DeviceChecker::class.java) {
                            if (DeviceChecker.instance == null) {
                                DeviceChecker.instance = DeviceChecker()
                            }
                        }
                    }
                    val deviceChecker = DeviceChecker.instance!!
                    if (sdkVersion < Build.VERSION_CODES.P) {
                        if (deviceChecker.isSpecialDevice()) {
                            cutoutManager.strategy = OreoSpecialCutout()
                        } else if (!TextUtils.isEmpty(SystemProperties.getInstance()?.getProperty("ro.miui.ui.version.name"))) {
                            cutoutManager.strategy = MiuiCutout()
                        } else if (!TextUtils.isEmpty(SystemProperties.getInstance()?.getProperty("ro.vivo.os.name"))) {
                            cutoutManager.strategy = VivoCutout()
                        } else {
                            val manufacturer = Build.MANUFACTURER
                            if ("oppo".equals(manufacturer, ignoreCase = true)) {
                                cutoutManager.strategy = OppoCutout()
                            } else if ("samsung".equals(manufacturer, ignoreCase = true)) {
                                cutoutManager.strategy = SamsungCutout()
                            } else {
                                cutoutManager.strategy = DefaultCutout()
                            }
                        }
                    } else if (deviceChecker.isSpecialDevice()) {
                        cutoutManager.strategy = PieSpecialCutout()
                    } else {
                        cutoutManager.strategy = PieCutout()
                    }
                }
            }
        }
        cutoutManager.strategy?.applyTo(this, null)

        // Zero when there is no navigation bar, so the margin and padding additions below change
        // nothing.
        val navigationBarHeight = if (AppContext.hasNavigationBar(windowManager)) {
            AppContext.getNavigationBarHeight(resources)
        } else {
            0
        }

        // Portrait raises the control bar by the navigation bar height and centres the video
        // horizontally. Landscape gives the controls 60dp side margins plus the bar height on the
        // end side. With density 3 and a 126px bar, the end margin is 180 + 126 = 306px.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // 如果是竖屏播放
            // 让控制栏变高一点
            playerBinding.recorderVideoView.findViewById<LinearLayout>(R.id.video_control_container)
                .run {
                    (layoutParams as ViewGroup.MarginLayoutParams).run {
                        bottomMargin += navigationBarHeight
                        // The modified params are assigned back so the view takes the new margin
                        // on its next layout.
                        playerBinding.recorderVideoView.findViewById<LinearLayout>(R.id.video_control_container)
                            .layoutParams = this
                    }
                }
            // 让 VideoView 水平居中
            playerBinding.recorderVideoView
                .findViewById<VideoView>(R.id.video_view)
                .run {
                    (layoutParams as RelativeLayout.LayoutParams).run {
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        playerBinding.recorderVideoView.findViewById<VideoView>(R.id.video_view)
                            .layoutParams = this
                    }
                }
            // 让顶部不被刘海屏遮挡
            playerBinding.titleLl.setPadding(0, AppContext.dpToPx(10.0F), 0, 0)
        } else {
            // 如果是横屏播放
            // 让控制栏左右留出边距
            playerBinding.recorderVideoView.findViewById<LinearLayout>(R.id.video_control_container)
                .run {
                    (layoutParams as ViewGroup.MarginLayoutParams).run {
                        setMarginStart(AppContext.dpToPx(60.0F))
                        setMarginEnd(AppContext.dpToPx(60.0F) + navigationBarHeight)
                        playerBinding.recorderVideoView.findViewById<LinearLayout>(R.id.video_control_container)
                            .layoutParams = this
                    }
                }

            playerBinding.recorderVideoView.findViewById<VideoView>(R.id.video_view)
                .run {
                    (layoutParams as RelativeLayout.LayoutParams).run {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                        playerBinding.recorderVideoView.findViewById<VideoView>(R.id.video_view)
                            .layoutParams = this
                    }
                }

            // The right padding equals the navigation bar height, keeping the landscape title row
            // clear of a bar on that side.
            playerBinding.titleLl.setPadding(AppContext.dpToPx(20.0F), 0, navigationBarHeight, 0)

            // The title and each action button get a 15dp top padding, and their other paddings
            // are kept.
            findViewById<TextView>(R.id.title_tv).run {
                setPadding(
                    paddingLeft,
                    AppContext.dpToPx(15.0F),
                    paddingRight,
                    paddingBottom
                )
            }

            findViewById<FrameLayout>(R.id.edit_fl).run {
                setPadding(
                    paddingLeft,
                    AppContext.dpToPx(15.0F),
                    paddingRight,
                    paddingBottom
                )
            }

            findViewById<FrameLayout>(R.id.share_fl).run {
                setPadding(
                    paddingLeft,
                    AppContext.dpToPx(15.0F),
                    paddingRight,
                    paddingBottom
                )
            }

            findViewById<FrameLayout>(R.id.delete_fl).run {
                setPadding(
                    paddingLeft,
                    AppContext.dpToPx(15.0F),
                    paddingRight,
                    paddingBottom
                )
            }
        }

        // The system UI starts visible; immersive flags are applied only once the controls hide.
        showSystemUI(window)

        // The playing flag comes from the cached extra. The controls start hidden and playback
        // starts automatically.
        playerBinding.recorderVideoView.run {
            setChannel("preivew")
            setup(mediaUri, playingLazy.value)
            setShowControls(false)
            isAutoPlayback = true
            mediaSourceType = RecorderVideoView.MediaSourceType.VIDEO
        }

        // Title, share and edit share one listener class, told apart by integer codes. Delete gets
        // its own listener so it can pause and confirm first.
        playerBinding.titleTv.setOnClickListener(ActionClickListener(0, this))
        playerBinding.playActionView.shareFl.setOnClickListener(ActionClickListener(1, this))
        playerBinding.playActionView.deleteFl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Playback is flagged as user-paused and then paused before the confirm dialog is
                // added.
                playerBinding.recorderVideoView.setPausedByUser(true)
                playerBinding.recorderVideoView.pause()
                val transaction = supportFragmentManager.beginTransaction()
                val dialog = ConfirmDeleteDialog()
                // The callbacks need the activity, not this click listener.
                dialog.onCancelClick = DeleteDialogCallback(0, this@MediaPlayerActivity)
                dialog.onDeleteClick = DeleteDialogCallback(1, this@MediaPlayerActivity)
                transaction.add(dialog, "confirm_dialog")
                // commitAllowingStateLoss lets the dialog be added even after state was saved, at
                // the cost of the dialog not being restored.
                transaction.commitAllowingStateLoss()
            }

        })
        playerBinding.playActionView.editFl.setOnClickListener(ActionClickListener(2, this))
    }

    /**
     * Clears the shared title. If the rating flag is set, it is reset and a ("video", true)
     * dismiss event is posted before the normal back handling.
     */
    override fun onBackPressed() {
        PlayerEvents.titleEvent.postValue(Resource(""))
        val rFlag = PlayerEvents.ratingFlag
        if (true == rFlag.value) {
            rFlag.setValue(false)
            PlayerEvents.dismissEvent.postValue("video" to true)
        }
        super.onBackPressed()
    }

    /**
     * Step order: validate the URI, apply the orientation, inflate, start the loaders and ads,
     * then build the player unless an ad took the screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (finishIfInvalidUri()) {
            return
        }

        playerShown = false

        // Only landscape, reverse landscape and portrait are applied; any other value leaves the
        // current orientation setting unchanged.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = orientation
        }

        playerBinding = ActivityMediaPlayerBinding.inflate(layoutInflater)
        setContentView(playerBinding.root)
        window.statusBarColor = resources.getColor(R.color.transparent)

        // PlaybackLoader itself is the coroutine body, run in the lifecycle scope.
        lifecycleScope.launch(block = PlaybackLoader(this@MediaPlayerActivity))

        // The return-homepage ad is requested 1000ms after creation. It runs in lifecycleScope, so
        // it is cancelled if the activity is destroyed first.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(1000)
            ReturnHomepageAdShow(
                this@MediaPlayerActivity,
                listOf("return_homepage_video_list"),
                listOf(DEFAULT_INDEX)
            ).show()
        }

        Analytics.logEvent("r_6_0video_player_show")

        if (showAdIfNeeded().not()) {
            setupPlayer()
        }
    }

    /**
     * setIntent comes first because mediaUri reads the current intent. An invalid new URI closes
     * the player even if one is already built.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        setIntent(intent)

        if (finishIfInvalidUri()) {
            return
        }

        // Before the player is built, the resume after the ad builds it with the new URI.
        if (playerShown) {
            // An existing player is set up again with the new URI, and the loader runs again.
            playerBinding.recorderVideoView.setup(mediaUri, playingLazy.value)
            lifecycleScope.launch(block = PlaybackLoader(this@MediaPlayerActivity))
        }
        // The new intent may carry its own ad placement. If an ad shows, setup waits for the next
        // resume.
        showAdIfNeeded()
    }

    /**
     * needsSetupOnResume is set on every pause, so a resume after any interruption may build a
     * player that is not built yet.
     */
    override fun onPause() {
        super.onPause()

        if (playerShown) {
            playerBinding.recorderVideoView.setVideoViewClickListener(null)
            playerBinding.recorderVideoView.pause()
        }

        needsSetupOnResume = true
    }

    /**
     * Builds the player if it is pending. Otherwise it resumes playback, routes volume keys to the
     * music stream and reattaches the controls listener.
     */
    override fun onResume() {
        super.onResume()

        if (needsSetupOnResume && playerShown.not()) {
            // 播放器尚未初始化时
            setupPlayer()
        } else if (playerShown) {
            playerBinding.recorderVideoView.resume()
            volumeControlStream = AudioManager.STREAM_MUSIC
            playerBinding.recorderVideoView.setVideoViewClickListener(videoClickListener)

            val rFlag = PlayerEvents.ratingFlag
            // A rating prompt needs both the shared flag and pendingRating. The flag is cleared
            // before the prompt, so it is requested once per flag set.
            if (true == rFlag.value) {
                if (pendingRating) {
                    rFlag.setValue(false)
                    RatingDialogHelper.showRatingIfNeeded(this)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // MediaState.visible is true between onStart and onStop. It is posted before super.onStop
        // so observers see false as the activity stops.
        MediaState.visible.postValue(true)
    }

    override fun onStop() {
        MediaState.visible.postValue(false)
        super.onStop()
    }

    companion object {
        /**
         * The index passed with each single-entry placement list given to AdShow and
         * ReturnHomepageAdShow.
         */
        const val DEFAULT_INDEX = 0
    }
}

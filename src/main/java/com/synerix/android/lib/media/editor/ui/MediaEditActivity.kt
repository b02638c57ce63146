/*
 * Hosts the video editing screen, which has an entrance panel and separate trim and
 * background-music panels that take turns in one action frame. onCreate checks the media Uri,
 * builds the binding, resets the shared editor state and opens the entrance panel.
 * ToolClickListener swaps panels in and wires them to the shared RecorderVideoView and to
 * MediaCenter's editor state. The trimSelected and bgmSelected flags, read from that state, decide
 * whether leaving asks for confirmation. onPause and onDestroy guard on the binding, because
 * onCreate can finish before creating it.
 */
package com.synerix.android.lib.media.editor.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.recorder.ad.model.AppAd
import app.ui.dialog.AdConfig
import app.ui.dialog.AppContext
import app.ui.dialog.showMediaEditTipsDialog
import app.ui.dialog.LogUtil
import app.ui.dialog.preload.PlacementPreloader
import app.ui.dialog.ad.loader.AdType
import app.recorder.base.util.ad.house.AppAdUtil
import app.ui.dialog.analytics.Analytics
import app.recorder.base.util.event.EventAgent
import app.recorder.base.util.event.MediaOperation
import app.recorder.base.util.event.MediaOperationEvent
import app.common.livedata.Resource as Event
import app.recorder.lib.common.CommonUtils
import app.recorder.lib.media.editor.MediaCenter
import app.recorder.lib.media.editor.databinding.ActivityVideoTrimBinding
import app.media.decoder.core.ui.BaseMediaActivity
import app.recorder.lib.media.editor.page.MediaEditViewModel
import app.recorder.lib.media.editor.page.MenuItemListener
import app.recorder.lib.media.editor.page.ToolbarNavigationListener
import app.recorder.lib.media.editor.page.VideoErrorParams
import app.recorder.lib.media.editor.trim.TrimmerDurationObserver
import com.synerix.android.lib.media.editor.widget.RecorderVideoView
import com.synerix.android.lib.media.editor.widget.VideoBGMView
import com.synerix.android.lib.media.editor.widget.VideoTrimmerView
import com.synerix.android.recorder.base.ad.AdShow
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import screen.recorder.video.edit.pro.R

class MediaEditActivity : BaseMediaActivity() {

    companion object {
        val TAG = CommonUtils.createTag("MediaEditActivity")
    }

    /**
     * Read once from the launching intent; onCreate finishes before building any UI when this is
     * null or not accessible, so later code force-unwraps it.
     */
    val mediaUri: Uri? by lazy { intent.getParcelableExtra<Uri>("edit_media_uri") }
    /**
     * ViewModelProvider keeps the same instance for this activity across configuration changes;
     * the trim panel and media loading share it.
     */
    val viewModel: MediaEditViewModel by lazy {
        ViewModelProvider(this)[MediaEditViewModel::class.java]
    }

    /**
     * Set only when the matching tool panel is opened and never cleared here, so they can point at
     * a panel that has been swapped out.
     */
    var trimmerView: VideoTrimmerView? = null
    var bgmView: VideoBGMView? = null
    /**
     * Flags set by initEntranceView from the editor state; onBackPressed asks for confirmation
     * when either one is true.
     */
    var trimSelected: Boolean = false
    var bgmSelected: Boolean = false

    /**
     * Assigned only after the Uri check in onCreate, which is why onPause and onDestroy check
     * isInitialized first.
     */
    lateinit var mBinding: ActivityVideoTrimBinding

    /**
     * Announces the deletion through the shared event LiveData before closing, so other screens
     * hear about it even though this one is gone.
     */
    override fun onMediaDeleted(uri: Uri) {
        EventAgent.mediaChangedEvent.value = Event(MediaOperationEvent(MediaOperation.Delete))
        finish()
    }

    @SuppressLint("SetTextI18n")
    fun initEntranceView() {
        // Clears any trim or music panel first, so the frame only ever holds one panel at a time.
        mBinding.editVideoActionFl.removeAllViews()
        setToolBarMode(0)
        // With attachToRoot set to true, inflate returns the action frame itself, so the lookups
        // below search the whole frame.
        val rootView = layoutInflater.inflate(
            R.layout.video_edit_entrance_view,
            mBinding.editVideoActionFl, true
        )
        val recorderVideoView = mBinding.recorderVideoView
        // The entrance view keeps the video muted and paused. The cover shows both tracks only
        // when a background music is set.
        recorderVideoView.muteVideo = true
        recorderVideoView.pause()
        val mediaState = MediaCenter.getEditor().getMediaState().value
        recorderVideoView.coverModel =
            if (mediaState?.bgmUri == null) RecorderVideoView.CoverModel.VIDEO
            else RecorderVideoView.CoverModel.BOTH
        val trimLl = rootView?.findViewById<View>(R.id.trim_ll)
        val musicLl = rootView?.findViewById<View>(R.id.music_ll)
        // The trim entry is highlighted when the editor reports a trim.
        val selected = MediaCenter.getEditor().isTrimmed()
        trimLl?.isSelected = selected
        trimSelected = selected
        val stateData = MediaCenter.getEditor().getMediaState()
        // Music counts as edited when the original volume changed or a BGM was added
        val musicChanged =
            if (((stateData.value?.originalVolume ?: 1.0f) * 100).toInt() == 100) {
                // The volume is truncated to a whole percent, so 0.999f gives 99 and counts as
                // changed. A null state reads as 1.0f, leaving the background music to decide.
                stateData.value?.bgmUri != null
            } else {
                true
            }
        musicLl?.isSelected = musicChanged
        bgmSelected = musicChanged
        // Index 0 opens the trim panel and index 1 opens the music panel; both take this activity
        // as their data.
        trimLl?.setOnClickListener(ToolClickListener(0, this))
        musicLl?.setOnClickListener(ToolClickListener(1, this))

        val moreLl = rootView?.findViewById<View>(R.id.house_ad_ll)
        // The extra entry stays in its layout state unless CommonUtils.isExistMoreApp() is true.
        if (moreLl != null && CommonUtils.isExistMoreApp()) {
            moreLl.visibility = View.VISIBLE
            val houseAd = AppAdUtil.obtainHouseAd(AdType.Interstitial)
            // When a house interstitial is available, the label has no suffix and a tap shows that
            // ad. Otherwise the label gets " (AD)" and a tap opens the market page for the given
            // package.
            if (houseAd != null) {
                rootView.findViewById<TextView>(R.id.house_ad_tv)?.text =
                    moreLl.resources.getString(R.string.vidma_more)
                moreLl.setOnClickListener(ToolClickListener(2, houseAd))
            } else {
                rootView.findViewById<TextView>(R.id.house_ad_tv)?.text =
                    moreLl.resources.getString(R.string.vidma_more) + " (AD)"
                moreLl.setOnClickListener {
                    AppContext.openMarket(
                        this@MediaEditActivity,
                        "screen.recorder.video.edit.pro"
                    )
                }
            }
        }
    }

    /**
     * Each index expects a matching data type: 0 and 1 need the activity, and 2 needs an AppAd. A
     * mismatch makes the cast throw a ClassCastException, and any other index throws a
     * NullPointerException.
     */
    class ToolClickListener(
        val index: Int,
        val data: Any
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (index) {
                0 -> {
                    val activity = data as MediaEditActivity
                    Analytics.logEvent("r_6_3video_editpage_trim")
                    activity.setToolBarMode(1)
                    activity.mBinding.editVideoActionFl.removeAllViews()
                    val parent = activity.mBinding.editVideoActionFl
                    // The view is inflated without being attached and then added by hand. The
                    // layout's root has to be a VideoTrimmerView, or the cast below fails.
                    val rootView = activity.layoutInflater.inflate(
                        R.layout.video_trimm_frame,
                        parent,
                        false
                    )
                    parent.addView(rootView)
                    val trimmerView = rootView as VideoTrimmerView
                    activity.trimmerView = trimmerView
                    trimmerView.setMediaEditModel(activity.viewModel)
                    val recorderVideoView = activity.mBinding.recorderVideoView
                    trimmerView.recorderVideoView = recorderVideoView
                    trimmerView.videoView = recorderVideoView.videoView
                    val mediaDuration = MediaCenter.getEditor().getDuration()
                    // A known non-zero duration is rounded down to whole seconds. For example,
                    // 12,345 ms becomes 12 * 1000 = 12,000 ms. Otherwise an observer, created once
                    // per trimmer view, sets the duration when the editor publishes it.
                    if (mediaDuration != null && mediaDuration.value!! != 0L) {
                        trimmerView.setDuration(trimmerView.videoView.duration / 1000 * 1000)
                    } else {
                        if (trimmerView.durationObserver == null) {
                            trimmerView.durationObserver = TrimmerDurationObserver(trimmerView)
                        }
                        MediaCenter.getEditor().getDuration()
                            .observeForever(trimmerView.durationObserver!!)
                    }
                    trimmerView.setVideoUri(activity, activity.mediaUri!!)
                    activity.mBinding.recorderVideoView.setOnVideoListener(trimmerView)
                    // For trimming, the video plays with its own audio, starts again from 0
                    // paused, and the cover shows only the video track.
                    activity.mBinding.recorderVideoView.also {
                        it.muteVideo = false
                        it.seekTo(0)
                        it.pause()
                        it.coverModel = RecorderVideoView.CoverModel.VIDEO
                    }
                    // The close and confirm actions use handler codes 1 and 2; code 3 carries a
                    // house ad and code 0 carries the activity.
                    trimmerView.setOnCloseClick(TrimClickHandler(1, activity))
                    trimmerView.setOnSureClick(TrimClickHandler(2, activity))

                    if (CommonUtils.isExistMoreApp()) {
                        val trimMiddleTv =
                            trimmerView.findViewById<TextView>(R.id.trim_middle_tv)
                        if (trimMiddleTv != null) {
                            val houseAd =
                                AppAdUtil.obtainHouseAd(AdType.Interstitial)
                            // This follows the entrance panel's rule: with an ad the label is
                            // plain and the tap passes the ad, and without one the label gets "
                            // (AD)" and the tap passes the activity.
                            if (houseAd != null) {
                                trimMiddleTv.text =
                                    trimMiddleTv.resources.getString(R.string.vidma_trim_middle)
                                trimMiddleTv.setOnClickListener(
                                    TrimClickHandler(
                                        3,
                                        houseAd
                                    )
                                )

                            } else {
                                trimMiddleTv.text =
                                    trimMiddleTv.resources.getString(R.string.vidma_trim_middle) + " (AD)"
                                trimMiddleTv.setOnClickListener(
                                    TrimClickHandler(
                                        0,
                                        activity
                                    )
                                )
                            }
                        }
                    } else {
                        // Without the CommonUtils.isExistMoreApp() check passing, the whole
                        // house-ad group in the trimmer is hidden.
                        trimmerView.findViewById<View>(R.id.houseAdGroup)?.visibility = View.GONE
                    }
                }
                1 -> {
                    val activity = data as MediaEditActivity
                    Analytics.logEvent("r_6_4video_editpage_music")
                    activity.setToolBarMode(1)
                    activity.mBinding.editVideoActionFl.removeAllViews()
                    // In the music panel the video's own sound is muted and the cover shows both
                    // tracks.
                    activity.mBinding.recorderVideoView.also {
                        it.coverModel = RecorderVideoView.CoverModel.BOTH
                        it.muteVideo = true
                        it.pause()
                    }
                    // The view is attached on inflate, so rootView is the action frame and
                    // bgm_frame is looked up inside it.
                    val rootView = activity.layoutInflater.inflate(
                        R.layout.video_bgm_frame,
                        activity.mBinding.editVideoActionFl, true
                    )
                    val bgmView = rootView.findViewById<VideoBGMView>(R.id.bgm_frame)
                    activity.bgmView = bgmView
                    if (bgmView != null) {
                        val recorderVideoView = activity.mBinding.recorderVideoView
                        bgmView.recorderVideoView = recorderVideoView
                        val mediaState = MediaCenter.getEditor().getMediaState().value
                        // The maximum is set before the progress so that values up to 100 are
                        // shown in full. Volumes are stored as fractions and truncated to percent,
                        // so a bgmVolume of 0.2f gives progress 20.
                        bgmView.mBinding.originalVolumeSeek.max = 100
                        if (mediaState != null) {
                            bgmView.mBinding.bgmVolumeSeek.progress = (mediaState.bgmVolume * 100).toInt()
                            bgmView.mBinding.originalVolumeSeek.progress =
                                (mediaState.originalVolume * 100).toInt()
                            mediaState.bgmUri?.let {
                                bgmView.setBgm(mediaState.bgmName, it)
                            }
                        } else {
                            // With no editor state, the defaults are 100 for the original volume
                            // and 20 for the background music.
                            bgmView.mBinding.originalVolumeSeek.progress = 100
                            bgmView.mBinding.bgmVolumeSeek.progress = 20
                        }
                    }
                    // bgmView may be null here if the layout has no bgm_frame; the safe calls
                    // below then skip the listeners.
                    activity.mBinding.recorderVideoView.setOnVideoListener(activity.bgmView)
                    // ActivityClickHandler codes: 0 for the close icon, 1 for adding music, and 2
                    // for confirming.
                    rootView.findViewById<ImageView>(R.id.close_iv)?.setOnClickListener(ActivityClickHandler(0, activity))
                    activity.bgmView?.setAddBGMListener(ActivityClickHandler(1, activity))
                    activity.bgmView?.setOnSureClick(ActivityClickHandler(2, activity))
                }
                // The cast assumes the data for index 2 is an AppAd, as initEntranceView passes
                // it.
                2 -> {
                    val houseAd = data as AppAd
                    houseAd.show()
                }
                else -> throw NullPointerException()
            }
        }

    }

    override fun onDestroy() {
        // Stops the trimmer's video playback, if that panel was ever opened, before the shared
        // player is torn down.
        trimmerView?.let {
            LogUtil.d(VideoTrimmerView.TAG, "onDestroy() called")
            it.videoView.stopPlayback()
        }
        if (::mBinding.isInitialized) {
            val recorderVideoView = mBinding.recorderVideoView
            recorderVideoView.stopProgressTimer()
            val mediaPlayer = recorderVideoView.mediaPlayer
            // The player is released, and the view's state is marked RELEASE with its reference
            // cleared, so the view no longer holds the released player.
            if (mediaPlayer != null) {
                mediaPlayer.release()
                recorderVideoView.playerState = RecorderVideoView.PlayerState.RELEASE
                recorderVideoView.mediaPlayer = null
            }
            recorderVideoView.targetState = RecorderVideoView.PlayerState.RELEASE
            recorderVideoView.binding.videoView.stopPlayback()
        }
        // MediaCenter's shared background-music player is released on every destroy, even when the
        // binding was never created.
        MediaCenter.bgmPlayer.release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        if (::mBinding.isInitialized) {
            // Pausing here stops playback while the screen is not in the foreground.
            mBinding.recorderVideoView.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        // Makes the hardware volume keys change the media stream while this screen is visible.
        volumeControlStream = AudioManager.STREAM_MUSIC
    }

    /**
     * Mode 0 shows the toolbar for the entrance panel, and mode 1 hides it for the tool panels.
     * Both refresh the video view's layout because its space changes, and any other value does
     * nothing.
     */
    fun setToolBarMode(mode: Int) {
        when (mode) {
            0 -> {
                mBinding.toolBar.visibility = View.VISIBLE
                mBinding.recorderVideoView.refreshLayout()
            }
            1 -> {
                mBinding.toolBar.visibility = View.GONE

                mBinding.recorderVideoView.refreshLayout()
            }
            else -> {
            }
        }
    }

    override fun onBackPressed() {
        // With unsaved-looking edits, the exit event and finish() happen only after the dialog's
        // confirm callback runs. Otherwise the exit event is posted at once and the dispatcher
        // handles the back press.
        if (trimSelected || bgmSelected) {
            showMediaEditTipsDialog {
                EventAgent.editExitEvent.value = Event("")
                finish()
            }
        } else {
            EventAgent.editExitEvent.value = Event("")
            onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code is accepted; a successful result with data gives the chosen music's
        // name and Uri to the music panel, if one has been opened.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val name = data.getStringExtra("name")
            val uri = data.getParcelableExtra<Uri>("uri")
            bgmView?.setBgm(name, uri)
            Analytics.logEvent("r_6_4_2video_editpage_bgm_added")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This returns before mBinding is assigned, which is why the lifecycle methods check
        // isInitialized.
        if (mediaUri == null || !AppContext.isUriAccessible(this, mediaUri!!)) {
            Toast.makeText(this, getString(R.string.illegal_video_uri), Toast.LENGTH_SHORT).show()
            Analytics.logEvent("r_6_0video_player_error", VideoErrorParams)
            finish()
            return
        }
        mBinding = ActivityVideoTrimBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        with(mBinding) {

            recorderVideoView.setChannel("trim")
            recorderVideoView.setVideoUri(mediaUri, false)
            // The editor state is reset before initEntranceView, so the panel's highlights and
            // flags come from the reset state.
            MediaCenter.getEditor().reset()
            initEntranceView()

            window.statusBarColor = resources.getColor(R.color.ff_595959)
            initToolbar(toolBar, ToolbarNavigationListener(this@MediaEditActivity))
            toolBar.inflateMenu(R.menu.menu_edit)
            toolBar.setOnMenuItemClickListener(
                MenuItemListener(
                    this@MediaEditActivity
                )
            )
            viewModel.loadMedia(
                contentResolver, mediaUri!!
            )
            Analytics.logEvent("r_6_1video_editpage_show")

            // After a one-second delay, the listed placements are preloaded. The coroutine belongs
            // to lifecycleScope and is cancelled if the activity is destroyed first.
            lifecycleScope.launch {
                delay(1000)
                PlacementPreloader(
                    this@MediaEditActivity,
                    listOf("editing_video_exporting", "editing_edit_saved")
                ).load()
            }

            val adPlacement: String? by lazy { intent.getStringExtra("ad_placement") }
            // A placement from the intent is shown only when it is non-blank and enabled in
            // AdConfig, and only if AdShow has an ad ready for it right away.
            adPlacement?.run {
                if (isNotBlank() && AdConfig.isAdEnabled(this)) {
                    AdShow(this@MediaEditActivity, listOf(this), listOf(0)).getReadyAd()?.show()
                }
            }
        }

    }
}

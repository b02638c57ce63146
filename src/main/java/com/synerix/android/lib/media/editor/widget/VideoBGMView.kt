/*
 * Lets the user pick music and set both volumes for the preview. The original-volume bar writes
 * RecorderVideoView.videoVolume and the music bar sets the shared bgmPlayer's volume, each as
 * progress / 100, so 50 gives 0.5. setBgm loads the music into bgmPlayer and switches the attached
 * preview's coverModel, so the music follows its playback.
 */
package com.synerix.android.lib.media.editor.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import app.recorder.lib.media.editor.MediaCenter
import screen.recorder.video.edit.pro.R

/**
 * Music panel: the chosen music, an add button and both volume bars in percent. The music plays
 * along the preview through [MediaCenter.bgmPlayer] at the music bar's volume.
 */
class VideoBGMView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), RecorderVideoView.OnVideoListener {

    class Binding(root: View) {
        val bgmNameTv = root.findViewById<TextView>(R.id.bgm_name_tv)!!
        val addBgmTv = root.findViewById<TextView>(R.id.add_bgm_tv)!!
        val originalVolumeSeek = root.findViewById<SeekBar>(R.id.original_volume_seek)!!
        val bgmVolumeSeek = root.findViewById<SeekBar>(R.id.bgm_volume_seek)!!
        val sureTv = root.findViewById<TextView>(R.id.bgm_sure_tv)!!
    }

    /**
     * While null, the original-volume bar and setBgm's mode switch have no effect.
     */
    var recorderVideoView: RecorderVideoView? = null
    val mBinding: Binding
    var bgmName: String? = null
        private set
    var bgmUri: Uri? = null
        private set

    init {
        orientation = VERTICAL
        inflate(context, R.layout.video_bgm_view, this)
        mBinding = Binding(this)
        // Fires for progress set in code too, but only a user's move clears mute.
        mBinding.originalVolumeSeek.setOnSeekBarChangeListener(VolumeListener { progress, fromUser ->
            recorderVideoView?.let {
                it.videoVolume = progress / 100f
                // Moving the bar lets the user hear the original at that volume.
                if (fromUser) it.muteVideo = false
            }
        })
        mBinding.bgmVolumeSeek.setOnSeekBarChangeListener(VolumeListener { progress, _ ->
            MediaCenter.bgmPlayer.setVolume(progress / 100f)
        })
    }

    fun setBgm(name: String?, uri: Uri?) {
        bgmName = name
        bgmUri = uri
        // Shows the given name, else the uri's last path segment, else the no-music text when both
        // are null.
        mBinding.bgmNameTv.text = name ?: uri?.lastPathSegment ?: context.getString(R.string.media_no_music)
        MediaCenter.bgmPlayer.setSource(context, uri)
        // Keeps the music bar's current volume across a source change.
        MediaCenter.bgmPlayer.setVolume(mBinding.bgmVolumeSeek.progress / 100f)
        // The coverModel setter resyncs the music: a null uri pauses it, and a uri plays it at
        // once if the preview is playing.
        recorderVideoView?.coverModel = if (uri == null) RecorderVideoView.CoverModel.VIDEO else RecorderVideoView.CoverModel.BOTH
    }

    fun setAddBGMListener(listener: View.OnClickListener) = mBinding.addBgmTv.setOnClickListener(listener)

    fun setOnSureClick(listener: View.OnClickListener) = mBinding.sureTv.setOnClickListener(listener)

    /** The shared player may have been set elsewhere: play at this panel's volume. */
    override fun onVideoPlayStateChanged(playing: Boolean) {
        // Only start events with music set act here; on a stop, the preview pauses the music
        // itself.
        if (playing && bgmUri != null) MediaCenter.bgmPlayer.setVolume(mBinding.bgmVolumeSeek.progress / 100f)
    }

    private class VolumeListener(val onChange: (Int, Boolean) -> Unit) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) = onChange(progress, fromUser)
        override fun onStartTrackingTouch(bar: SeekBar) {}
        override fun onStopTrackingTouch(bar: SeekBar) {}
    }
}

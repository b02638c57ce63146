/*
 * Wraps a VideoView with its own control row. Two fields track state: playerState holds what the
 * player is doing and targetState what was last asked for, so a start or pause requested during
 * preparing takes effect in onPrepared. A 250 ms ticker, posted on each start, moves the seek bar
 * and reports progress. Start, pause, seek and completion keep the shared music player in step
 * when coverModel is BOTH.
 */
package com.synerix.android.lib.media.editor.widget

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import app.recorder.lib.media.editor.MediaCenter
import screen.recorder.video.edit.pro.R

/**
 * Video preview over Android's VideoView: play/pause, seek bar and time, a tap shows or hides the
 * controls, mute and volume through the MediaPlayer it gets when prepared. With [coverModel] BOTH
 * the chosen music ([MediaCenter.bgmPlayer]) plays along.
 */
class RecorderVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * VIDEO plays only the video's own track; BOTH also drives MediaCenter.bgmPlayer.
     */
    enum class CoverModel { VIDEO, BOTH }

    /** AUDIO keeps the controls shown: there is no picture to watch. */
    enum class MediaSourceType { VIDEO, AUDIO }

    enum class PlayerState { IDLE, PREPARING, PREPARED, PLAYING, PAUSED, COMPLETED, ERROR, RELEASE }

    interface OnVideoListener {
        fun onVideoPrepared(durationMs: Int) {}
        fun onVideoProgress(positionMs: Int) {}
        fun onVideoPlayStateChanged(playing: Boolean) {}
    }

    interface VideoViewClickListener {
        fun onVisibilityChanged(visible: Boolean)
        fun onControllerChanged(visible: Boolean)
    }

    class Binding(root: View) {
        val videoView = root.findViewById<VideoView>(R.id.video_view)!!
        val controlContainer = root.findViewById<LinearLayout>(R.id.video_control_container)!!
        val playIv = root.findViewById<ImageView>(R.id.video_play_iv)!!
        val seekBar = root.findViewById<SeekBar>(R.id.video_seek_bar)!!
        val timeTv = root.findViewById<TextView>(R.id.video_time_tv)!!
    }

    val binding: Binding
    val videoView: VideoView get() = binding.videoView
    /**
     * Null until the VideoView reports prepared; volume and layout calls change nothing before
     * that.
     */
    var mediaPlayer: MediaPlayer? = null
    var playerState = PlayerState.IDLE
    var targetState = PlayerState.IDLE

    /** Volume of the video's own track while not muted (1.0 = 100 %). */
    var videoVolume = 1.0f
        set(value) { field = value; applyVolume() }
    var muteVideo = false
        set(value) { field = value; applyVolume() }
    var coverModel = CoverModel.VIDEO
        set(value) { field = value; syncMusic() }
    var mediaSourceType = MediaSourceType.VIDEO

    /** Plays again from the start at the end. */
    var isAutoPlayback = false

    private var channel = ""
    private var pausedByUser = false
    private var showControls = true
    private var videoListener: OnVideoListener? = null
    private var clickListener: VideoViewClickListener? = null
    /**
     * Reposts itself every 250 ms; removeCallbacks in stopProgressTimer ends the loop.
     */
    private val ticker = object : Runnable {
        override fun run() {
            showPosition(videoView.currentPosition)
            postDelayed(this, 250)
        }
    }

    init {
        inflate(context, R.layout.recorder_video_view, this)
        binding = Binding(this)
        videoView.setOnPreparedListener { onPrepared(it) }
        videoView.setOnCompletionListener { onCompletion() }
        // Returning true tells VideoView the error is handled, so it skips its own error handling.
        videoView.setOnErrorListener { _, what, _ ->
            android.util.Log.w("RecorderVideoView", "[$channel] playback error $what")
            playerState = PlayerState.ERROR
            stopProgressTimer()
            refreshControls()
            true
        }
        // A tap toggles the controls; for AUDIO they stay shown, since setShowControls forces
        // true.
        setOnClickListener {
            setShowControls(!showControls)
            clickListener?.onVisibilityChanged(showControls)
        }
        binding.playIv.setOnClickListener {
            // Read before the toggle: a tap while playing marks the pause as the user's, so resume
            // leaves it paused, and a tap while paused clears the mark.
            setPausedByUser(isPlaying())
            if (isPlaying()) pause() else start()
        }
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only touch seeks; the ticker's own progress writes would otherwise seek the
                // player to where it already is.
                if (fromUser) seekTo(progress)
            }
            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
        refreshControls()
    }

    /** Names the screen using it in the log ("trim", "preivew"). */
    fun setChannel(channel: String) {
        this.channel = channel
    }

    fun setVideoUri(uri: Uri?, autoPlay: Boolean) {
        if (uri == null) return
        // With autoPlay, start runs before preparing ends, and VideoView holds the request until
        // it is ready. onPrepared then calls start again because targetState is PLAYING.
        playerState = PlayerState.PREPARING
        targetState = if (autoPlay) PlayerState.PLAYING else PlayerState.PAUSED
        videoView.setVideoURI(uri)
        if (autoPlay) start()
    }

    /** The player's entry: plays at once unless [playing] is false. */
    fun setup(uri: Uri?, playing: Boolean?) = setVideoUri(uri, playing ?: true)

    fun setOnVideoListener(listener: OnVideoListener?) {
        videoListener = listener
    }

    fun setVideoViewClickListener(listener: VideoViewClickListener?) {
        clickListener = listener
    }

    fun setPausedByUser(paused: Boolean) {
        pausedByUser = paused
    }

    fun isPlaying() = playerState == PlayerState.PLAYING

    fun start() {
        targetState = PlayerState.PLAYING
        // In RELEASE only the target is recorded; nothing starts.
        if (playerState == PlayerState.RELEASE) return
        videoView.start()
        playerState = PlayerState.PLAYING
        // Removing first keeps a single ticker loop even when start is called while already
        // playing.
        removeCallbacks(ticker)
        post(ticker)
        syncMusic()
        refreshControls()
        videoListener?.onVideoPlayStateChanged(true)
    }

    fun pause() {
        targetState = PlayerState.PAUSED
        val wasPlaying = isPlaying()
        videoView.pause()
        // Only PLAYING becomes PAUSED; a pause during preparing keeps PREPARING but sets the
        // target, so onPrepared will not start.
        if (wasPlaying) playerState = PlayerState.PAUSED
        stopProgressTimer()
        MediaCenter.bgmPlayer.pause()
        refreshControls()
        if (wasPlaying) videoListener?.onVideoPlayStateChanged(false)
    }

    /** Plays on unless the user paused it. */
    fun resume() {
        if (!pausedByUser) start()
    }

    fun seekTo(ms: Int) {
        videoView.seekTo(ms)
        // The music jumps with the video only in BOTH, keeping both at the same millisecond.
        if (coverModel == CoverModel.BOTH) MediaCenter.bgmPlayer.seekTo(ms)
        showPosition(ms)
    }

    fun stopProgressTimer() {
        removeCallbacks(ticker)
    }

    fun setShowControls(show: Boolean) {
        showControls = show || mediaSourceType == MediaSourceType.AUDIO
        refreshControls()
        clickListener?.onControllerChanged(showControls)
    }

    fun refreshControls() {
        binding.controlContainer.visibility = if (showControls) View.VISIBLE else View.GONE
        binding.playIv.setImageResource(
            if (isPlaying()) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
        )
        // Text comes from the seek bar; e.g. progress 75000 of max 3723000 reads "01:15 / 62:03",
        // since minutes are not wrapped into hours.
        binding.timeTv.text = formatTime(binding.seekBar.progress) + " / " + formatTime(binding.seekBar.max)
    }

    /** Fits the picture into this view with the video's aspect ratio. */
    fun refreshLayout() = post {
        // runCatching turns a throwing player into 0, which skips the resize as for an unprepared
        // one.
        val vw = mediaPlayer?.let { runCatching { it.videoWidth }.getOrNull() } ?: 0
        val vh = mediaPlayer?.let { runCatching { it.videoHeight }.getOrNull() } ?: 0
        if (vw > 0 && vh > 0 && width > 0 && height > 0) {
            // The smaller ratio fits both sides: a 1920 x 1080 video in a 1080 x 1920 view scales
            // by 0.5625 to 1080 x 607.
            val scale = minOf(width / vw.toFloat(), height / vh.toFloat())
            videoView.layoutParams = videoView.layoutParams.apply {
                width = (vw * scale).toInt()
                height = (vh * scale).toInt()
            }
        }
    }

    private fun onPrepared(mp: MediaPlayer) {
        mediaPlayer = mp
        playerState = PlayerState.PREPARED
        applyVolume()
        // VideoView gives a negative duration when it is unknown; clamping keeps the seek bar max
        // at 0 or more.
        binding.seekBar.max = videoView.duration.coerceAtLeast(0)
        videoListener?.onVideoPrepared(binding.seekBar.max)
        refreshLayout()
        // A start asked for before preparing runs now; otherwise the controls just show the new
        // duration.
        if (targetState == PlayerState.PLAYING) start() else refreshControls()
    }

    private fun onCompletion() {
        playerState = PlayerState.COMPLETED
        stopProgressTimer()
        MediaCenter.bgmPlayer.pause()
        // With isAutoPlayback, playback restarts from 0, start resyncs the music, and listeners
        // get no stop event.
        if (isAutoPlayback) {
            seekTo(0)
            start()
        } else {
            refreshControls()
            videoListener?.onVideoPlayStateChanged(false)
        }
    }

    private fun showPosition(ms: Int) {
        binding.seekBar.progress = ms
        refreshControls()
        videoListener?.onVideoProgress(ms)
    }

    private fun applyVolume() {
        // Mute wins over videoVolume, which is kept for when mute is cleared.
        val v = if (muteVideo) 0f else videoVolume
        runCatching { mediaPlayer?.setVolume(v, v) }
    }

    private fun syncMusic() {
        // Each start seeks the music to the video's position before playing it, so the two restart
        // together.
        if (coverModel == CoverModel.BOTH && isPlaying()) {
            MediaCenter.bgmPlayer.seekTo(videoView.currentPosition)
            MediaCenter.bgmPlayer.play()
        } else {
            MediaCenter.bgmPlayer.pause()
        }
    }

    companion object {
        /**
         * Whole seconds as minutes and seconds, e.g. 3723000 ms gives "62:03"; negatives show
         * "00:00".
         */
        fun formatTime(ms: Int): String = (ms.coerceAtLeast(0) / 1000).let { String.format("%02d:%02d", it / 60, it % 60) }
    }
}

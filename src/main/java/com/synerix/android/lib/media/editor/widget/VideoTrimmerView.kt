package com.synerix.android.lib.media.editor.widget

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import app.recorder.lib.media.editor.MediaCenter
import app.recorder.lib.media.editor.page.MediaEditViewModel
import app.recorder.lib.media.editor.trim.TrimmerDurationObserver
import screen.recorder.video.edit.pro.R

/**
 * Trim panel (root of `video_trimm_frame`): a strip of frames and two bars for the start and end
 * of the kept range, at least [MIN_RANGE_MS] apart. The preview plays only inside the range.
 */
class VideoTrimmerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), RecorderVideoView.OnVideoListener {

    companion object {
        const val TAG = "VideoTrimmerView"
        const val MIN_RANGE_MS = 1000
    }

    var recorderVideoView: RecorderVideoView? = null
    lateinit var videoView: VideoView
    var durationObserver: TrimmerDurationObserver? = null
    private var viewModel: MediaEditViewModel? = null
    private val startSeek by lazy { findViewById<SeekBar>(R.id.trim_start_seek)!! }
    private val endSeek by lazy { findViewById<SeekBar>(R.id.trim_end_seek)!! }

    /** Length the bars cover in ms, 0 until known. */
    var duration = 0
        private set
    val startMs get() = startSeek.progress
    val endMs get() = endSeek.progress

    override fun onFinishInflate() {
        super.onFinishInflate()
        startSeek.setOnSeekBarChangeListener(RangeListener(true))
        endSeek.setOnSeekBarChangeListener(RangeListener(false))
    }

    fun setMediaEditModel(model: MediaEditViewModel) {
        viewModel = model
    }

    /** Sets the bars to [ms] (the known media length when [ms] is unknown) and shows a kept range. */
    fun setDuration(ms: Int) {
        val d = if (ms > 0) ms else ((MediaCenter.getEditor().getDuration().value ?: 0L) / 1000 * 1000).toInt()
        if (d <= 0) return
        duration = d
        startSeek.max = d
        endSeek.max = d
        val kept = viewModel?.keptRange()
        startSeek.progress = kept?.first?.toInt() ?: 0
        endSeek.progress = kept?.last?.toInt()?.coerceAtMost(d) ?: d
        showRange()
    }

    /** Keeps the range in the editor; an end at the bar's end keeps the tail to the real end. */
    fun applyTrim() {
        if (duration <= 0) return
        val total = MediaCenter.getEditor().getDuration().value ?: 0L
        MediaCenter.getEditor().setTrimRange(
            startMs.toLong(), if (endMs >= duration) maxOf(total, endMs.toLong()) else endMs.toLong()
        )
    }

    /** Fills the strip with 8 frames taken along the video, off the main thread. */
    fun setVideoUri(activity: Activity, uri: Uri) {
        val strip = findViewById<LinearLayout>(R.id.trim_frames_ll)!!
        Thread {
            val frames = ArrayList<Bitmap>()
            val retriever = MediaMetadataRetriever()
            runCatching {
                retriever.setDataSource(activity, uri)
                val us = (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L) * 1000
                for (i in 0 until 8) retriever.getFrameAtTime(us * i / 8)?.let {
                    frames.add(Bitmap.createScaledBitmap(it, 64 * it.width / it.height.coerceAtLeast(1), 64, true))
                }
            }
            retriever.release()
            activity.runOnUiThread {
                frames.forEach {
                    strip.addView(ImageView(activity).apply { setImageBitmap(it) }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
                }
            }
        }.start()
    }

    fun setOnCloseClick(listener: View.OnClickListener) = findViewById<View>(R.id.trim_close_iv)!!.setOnClickListener(listener)

    fun setOnSureClick(listener: View.OnClickListener) = findViewById<View>(R.id.trim_sure_iv)!!.setOnClickListener(listener)

    override fun onVideoPrepared(durationMs: Int) {
        if (duration == 0) setDuration(durationMs / 1000 * 1000)
    }

    override fun onVideoProgress(positionMs: Int) {
        val player = recorderVideoView ?: return
        if (duration > 0 && player.isPlaying() && positionMs >= endMs) {
            player.pause()
            player.seekTo(startMs)
        }
    }

    override fun onVideoPlayStateChanged(playing: Boolean) {
        val player = recorderVideoView ?: return
        val pos = player.videoView.currentPosition
        if (playing && duration > 0 && (pos < startMs || pos >= endMs)) player.seekTo(startMs)
    }

    private fun showRange() {
        findViewById<TextView>(R.id.trim_range_tv)?.text =
            RecorderVideoView.formatTime(startMs) + " - " + RecorderVideoView.formatTime(endMs)
    }

    private inner class RangeListener(private val isStart: Boolean) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
            if (!fromUser) return
            if (isStart && progress > endMs - MIN_RANGE_MS) bar.progress = (endMs - MIN_RANGE_MS).coerceAtLeast(0)
            if (!isStart && progress < startMs + MIN_RANGE_MS) bar.progress = (startMs + MIN_RANGE_MS).coerceAtMost(duration)
            recorderVideoView?.seekTo(bar.progress)
            showRange()
        }

        override fun onStartTrackingTouch(bar: SeekBar) {
            recorderVideoView?.pause()
        }

        override fun onStopTrackingTouch(bar: SeekBar) {}
    }
}

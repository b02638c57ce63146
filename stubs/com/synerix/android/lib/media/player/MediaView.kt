// Stand-in for the media engine's preview player view (a GL surface fed by native decoders).
package com.synerix.android.lib.media.player

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import app.media.decoder.core.player.AudioDecoder
import app.media.decoder.core.player.VideoDecoder
import app.media.decoder.core.player.VideoRender

/**
 * Frames are read on a player thread through the player [VideoDecoder], shown at their times and
 * drawn with [VideoRender] on the view's Canvas. The audio track is opened but not played.
 * Times given to the listeners and taken by [seekTo] are on the timeline after the cuts.
 */
class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    fun interface OnPrepareListener { fun onPrepared(durationMs: Long, width: Int, height: Int) }
    fun interface OnCompletedListener { fun onCompleted() }
    fun interface OnErrorListener { fun onError(what: Int, message: String?) }
    fun interface OnSeekCompleteListener { fun onSeekComplete(positionMs: Long) }
    fun interface OnStateChangeListener { fun onStateChanged(state: Int) }
    fun interface OnTimeChangeListener { fun onTimeChanged(positionMs: Long, durationMs: Long) }

    /** The engine draws on a GL surface; this stand-in draws on the Canvas and has none. */
    val glSurfaceView: GLSurfaceView? = null
    val originalKeepScreenOn: Boolean = keepScreenOn

    @Volatile
    var state = STATE_IDLE

    @Volatile
    var positionMs = 0L
        private set

    @Volatile
    var durationMs = 0L
        private set

    private val main = Handler(Looper.getMainLooper())
    // the player thread starts with the first use of the player
    private val thread by lazy { HandlerThread("MediaView").apply { start() } }
    val playerHandler by lazy { Handler(thread.looper) { onPlayerMessage(it); true } }

    private var render = VideoRender(context, false)
    private var video: VideoDecoder? = null
    private var audio: AudioDecoder? = null
    private var frame: Bitmap? = null
    private var prepareListener: OnPrepareListener? = null
    private var completedListener: OnCompletedListener? = null
    private var errorListener: OnErrorListener? = null
    private var seekListener: OnSeekCompleteListener? = null
    private var stateListener: OnStateChangeListener? = null
    private var timeListener: OnTimeChangeListener? = null

    // player thread only
    private var pending: Bitmap? = null
    private var pendingPos = 0L
    private var atEnd = false
    private var clockStart = 0L
    private var positionAtStart = 0L

    fun setRender(r: VideoRender) { render = r; postInvalidate() }
    fun setVideoDecoder(d: VideoDecoder) { video = d }
    fun setAudioDecoder(d: AudioDecoder) { audio = d }
    fun setOnPrepareListener(l: OnPrepareListener?) { prepareListener = l }
    fun setOnCompletedListener(l: OnCompletedListener?) { completedListener = l }
    fun setOnErrorListener(l: OnErrorListener?) { errorListener = l }
    fun setOnSeekCompleteListener(l: OnSeekCompleteListener?) { seekListener = l }
    fun setOnStateChangeListener(l: OnStateChangeListener?) { stateListener = l }
    fun setTimeChangeListener(l: OnTimeChangeListener?) { timeListener = l }

    fun prepare() {
        state = STATE_PREPARING
        playerHandler.sendEmptyMessage(MSG_PREPARE)
    }

    fun start() {
        if (state in STATE_PREPARED..STATE_COMPLETED) {
            state = STATE_PLAYING
            playerHandler.sendEmptyMessage(MSG_START)
        }
    }

    fun resume() = start()

    fun pause() {
        if (state == STATE_PLAYING) {
            state = STATE_PAUSED
            playerHandler.sendEmptyMessage(MSG_PAUSE)
        }
    }

    fun seekTo(ms: Long) {
        if (state in STATE_PREPARED..STATE_COMPLETED) playerHandler.obtainMessage(MSG_SEEK, ms).sendToTarget()
    }

    fun isPlaying() = state == STATE_PLAYING

    fun requestRender() = postInvalidate()

    fun release() {
        state = STATE_RELEASED
        playerHandler.sendEmptyMessage(MSG_RELEASE)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        frame?.let { render.draw(canvas, it, width, height) }
    }

    private fun onPlayerMessage(msg: Message) {
        val v = video
        when (msg.what) {
            MSG_PREPARE -> {
                if (v == null || !v.open()) return fail(1, "cannot open the video")
                audio?.open()
                val first = v.nextFrame() ?: return fail(2, "the video has no frame")
                durationMs = v.durationMs
                show(first, v.mapTimestamp(v.frameInfo.pts))
                val w = v.frameInfo.width
                val h = v.frameInfo.height
                if (!setState(STATE_PREPARED)) return
                onMain { prepareListener?.onPrepared(durationMs, w, h) }
            }
            MSG_START -> {
                if (atEnd) seek(0)
                clockStart = SystemClock.uptimeMillis()
                positionAtStart = positionMs
                notifyState(STATE_PLAYING)
                playerHandler.sendEmptyMessage(MSG_TICK)
            }
            MSG_TICK -> {
                if (state != STATE_PLAYING || v == null) return
                val next = pending ?: v.nextFrame()?.also { pendingPos = v.mapTimestamp(v.frameInfo.pts) }
                if (next == null) {
                    atEnd = true
                    if (setState(STATE_COMPLETED)) onMain { completedListener?.onCompleted() }
                    return
                }
                val wait = clockStart + pendingPos - positionAtStart - SystemClock.uptimeMillis()
                pending = next
                if (wait > 0) {
                    playerHandler.sendEmptyMessageDelayed(MSG_TICK, wait)
                    return
                }
                pending = null
                show(next, pendingPos)
                playerHandler.sendEmptyMessage(MSG_TICK)
            }
            MSG_PAUSE -> {
                playerHandler.removeMessages(MSG_TICK)
                notifyState(STATE_PAUSED)
            }
            MSG_SEEK -> {
                seek(msg.obj as Long)
                val p = positionMs
                onMain { seekListener?.onSeekComplete(p) }
                playerHandler.removeMessages(MSG_TICK)
                if (state == STATE_PLAYING) playerHandler.sendEmptyMessage(MSG_TICK)
            }
            MSG_RELEASE -> {
                playerHandler.removeCallbacksAndMessages(null)
                video?.release()
                audio?.release()
                state = STATE_RELEASED
                thread.quitSafely()
            }
        }
    }

    private fun seek(ms: Long) {
        val v = video ?: return
        v.seekTo(ms)
        // a seek follows each change of the cuts: the length is what they leave
        durationMs = v.durationMs
        pending = null
        val f = v.nextFrame()
        atEnd = f == null
        if (f != null) show(f, v.mapTimestamp(v.frameInfo.pts))
        clockStart = SystemClock.uptimeMillis()
        positionAtStart = positionMs
    }

    private fun show(f: Bitmap, pos: Long) {
        positionMs = pos
        onMain {
            frame = f
            invalidate()
            render.listener?.onRendered(pos)
            timeListener?.onTimeChanged(pos, durationMs)
        }
    }

    private fun fail(what: Int, message: String) {
        if (setState(STATE_ERROR)) onMain { errorListener?.onError(what, message) }
    }

    /** False once released: a released player keeps that state. */
    private fun setState(s: Int): Boolean {
        if (state == STATE_RELEASED) return false
        state = s
        notifyState(s)
        return true
    }

    private fun notifyState(s: Int) = onMain {
        keepScreenOn = s == STATE_PLAYING || originalKeepScreenOn
        stateListener?.onStateChanged(s)
    }

    /** Runs on the main thread unless the player has been released meanwhile. */
    private fun onMain(block: () -> Unit) {
        main.post { if (state != STATE_RELEASED) block() }
    }

    companion object {
        const val STATE_IDLE = 0
        const val STATE_PREPARING = 1
        const val STATE_PREPARED = 2
        const val STATE_PLAYING = 3
        const val STATE_PAUSED = 4
        const val STATE_COMPLETED = 5
        const val STATE_RELEASED = 6
        const val STATE_ERROR = 7
        private const val MSG_PREPARE = 1
        private const val MSG_START = 2
        private const val MSG_PAUSE = 3
        private const val MSG_SEEK = 4
        private const val MSG_TICK = 5
        const val MSG_RELEASE = 8
    }
}

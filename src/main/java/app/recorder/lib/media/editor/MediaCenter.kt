package app.recorder.lib.media.editor

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.core.lib.media.editor.MediaState
import app.media.decoder.core.bean.ClipRange

/** The simple editor's edit (kept range, music, volumes) and the shared music preview player. */
object MediaCenter {
    private val editor = MediaEditor()
    val bgmPlayer = BgmPlayer()

    fun getEditor(): MediaEditor = editor

    class MediaEditor {
        private val mediaState = MutableLiveData(MediaState())
        private val duration = MutableLiveData(0L)

        /** Kept range in ms; an end of 0 means "to the end". */
        var trimStartMs = 0L
            private set
        var trimEndMs = 0L
            private set

        fun getMediaState(): MutableLiveData<MediaState> = mediaState

        /** Media length in ms, 0 until known. */
        fun getDuration(): MutableLiveData<Long> = duration

        fun isTrimmed() = trimStartMs > 0 || trimEndMs in 1 until (duration.value ?: 0L)

        fun setTrimRange(startMs: Long, endMs: Long) {
            require(startMs in 0 until endMs) { "bad trim range $startMs..$endMs" }
            trimStartMs = startMs
            trimEndMs = endMs
        }

        fun setMusic(name: String?, uri: Uri?, originalVolume: Float, bgmVolume: Float) {
            mediaState.value = MediaState(uri, name, originalVolume, bgmVolume)
        }

        /** What the trim removes: the head before the start and the tail after the end. */
        fun cutRanges(): List<ClipRange> {
            val total = duration.value ?: 0L
            return listOfNotNull(
                ClipRange(0, trimStartMs.toInt()).takeIf { trimStartMs > 0 },
                ClipRange(trimEndMs.toInt(), total.toInt()).takeIf { trimEndMs in 1 until total },
            )
        }

        /** Drops the edit and what was known of the previous media. */
        fun reset() {
            duration.value = 0L
            trimStartMs = 0L
            trimEndMs = 0L
            mediaState.value = MediaState()
        }
    }

    /** Plays the chosen music in a loop along the preview. */
    class BgmPlayer {
        private var player: MediaPlayer? = null
        private var uri: Uri? = null
        private var volume = 1.0f

        fun setSource(context: Context, uri: Uri?) {
            if (uri == this.uri && player != null) return
            release()
            this.uri = uri ?: return
            val mp = MediaPlayer()
            player = if (runCatching {
                    mp.setDataSource(context.applicationContext, uri)
                    mp.isLooping = true
                    mp.setVolume(volume, volume)
                    mp.prepare()
                }.isSuccess) mp else null.also { mp.release() }
        }

        fun setVolume(v: Float) {
            volume = v
            player?.setVolume(v, v)
        }

        fun play() {
            player?.takeIf { !it.isPlaying }?.start()
        }

        fun pause() {
            player?.takeIf { it.isPlaying }?.pause()
        }

        fun seekTo(ms: Int) {
            player?.let { if (it.duration > 0) it.seekTo(ms % it.duration) }
        }

        fun release() {
            player?.release()
            player = null
            uri = null
        }
    }
}

package app.editor.ratio

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log

/** Plays the background music in a loop beside the preview. A file it cannot open stays silent. */
class MusicPlayer(context: Context, uri: Uri, volume: Float) {
    private var player: MediaPlayer? = null
    var isPaused = false

    init {
        try {
            player = MediaPlayer().apply {
                setDataSource(context, uri)
                isLooping = true
                setVolume(volume, volume)
                prepare()
            }
        } catch (e: Exception) {
            Log.w("MusicPlayer", "cannot play $uri", e)
            player?.release()
            player = null
        }
    }

    /** Starts or continues; [fromStart] rewinds first. */
    fun resume(fromStart: Boolean) {
        val p = player ?: return
        if (fromStart) p.seekTo(0)
        p.start()
        isPaused = false
    }

    fun pause() {
        val p = player ?: return
        if (p.isPlaying) p.pause()
        isPaused = true
    }

    fun release(stop: Boolean) {
        player?.let { if (stop && it.isPlaying) it.stop(); it.release() }
        player = null
    }
}

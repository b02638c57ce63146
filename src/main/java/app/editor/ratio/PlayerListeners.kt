/*
 * Adapts each preview-player callback into one call or field write on the shared EditorViewModel,
 * so the model holds all playback state and the listeners hold none. Render positions go out
 * through playerEvent, time and prepare values pass straight on, completion pauses, and both seek
 * completion and state changes make the model resync itself from the player.
 */
package app.editor.ratio

import app.media.decoder.core.player.VideoRender
import com.synerix.android.lib.media.player.MediaView

/** The preview player's callbacks (all on the main thread), handed on to the editor's model. */
class RenderListener(private val model: EditorViewModel) : VideoRender.OnRenderListener {
    override fun onRendered(positionMs: Long) {
        // A direct value set, which LiveData allows only on the main thread; observers receive
        // each rendered position as it is set.
        model.playerEvent.value = positionMs
    }
}

class PlayerTimeChangeListener(private val model: EditorViewModel) : MediaView.OnTimeChangeListener {
    override fun onTimeChanged(positionMs: Long, durationMs: Long) = model.onTimeChanged(positionMs, durationMs)
}

class PlayerPrepareListener(private val model: EditorViewModel) : MediaView.OnPrepareListener {
    override fun onPrepared(durationMs: Long, width: Int, height: Int) = model.onPrepared(durationMs, width, height)
}

class PlayerCompletedListener(private val model: EditorViewModel) : MediaView.OnCompletedListener {
    override fun onCompleted() = model.pause()
}

class PlayerErrorListener(private val model: EditorViewModel) : MediaView.OnErrorListener {
    /**
     * The numeric what code is dropped, so the model only sees the message, which may be null.
     */
    override fun onError(what: Int, message: String?) = model.onError(message)
}

class PlayerSeekCompleteListener(private val model: EditorViewModel) : MediaView.OnSeekCompleteListener {
    override fun onSeekComplete(positionMs: Long) = model.syncState()
}

class PlayerStateChangeListener(private val model: EditorViewModel) : MediaView.OnStateChangeListener {
    override fun onStateChanged(state: Int) = model.syncState()
}

package app.editor.ratio

import app.media.decoder.core.player.VideoRender
import com.synerix.android.lib.media.player.MediaView

/** The preview player's callbacks (all on the main thread), handed on to the editor's model. */
class RenderListener(private val m: EditorViewModel) : VideoRender.OnRenderListener {
    override fun onRendered(positionMs: Long) {
        m.playerEvent.value = positionMs
    }
}

class PlayerTimeChangeListener(private val m: EditorViewModel) : MediaView.OnTimeChangeListener {
    override fun onTimeChanged(positionMs: Long, durationMs: Long) = m.onTimeChanged(positionMs, durationMs)
}

class PlayerPrepareListener(private val m: EditorViewModel) : MediaView.OnPrepareListener {
    override fun onPrepared(durationMs: Long, width: Int, height: Int) = m.onPrepared(durationMs, width, height)
}

class PlayerCompletedListener(private val m: EditorViewModel) : MediaView.OnCompletedListener {
    override fun onCompleted() = m.pause()
}

class PlayerErrorListener(private val m: EditorViewModel) : MediaView.OnErrorListener {
    override fun onError(what: Int, message: String?) = m.onError(message)
}

class PlayerSeekCompleteListener(private val m: EditorViewModel) : MediaView.OnSeekCompleteListener {
    override fun onSeekComplete(positionMs: Long) = m.syncState()
}

class PlayerStateChangeListener(private val m: EditorViewModel) : MediaView.OnStateChangeListener {
    override fun onStateChanged(state: Int) = m.syncState()
}

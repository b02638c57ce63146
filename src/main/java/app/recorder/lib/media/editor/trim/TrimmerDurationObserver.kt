package app.recorder.lib.media.editor.trim

import androidx.lifecycle.Observer
import com.synerix.android.lib.media.editor.widget.VideoTrimmerView

/** Gives the trimmer the media length (floored to whole seconds) once it becomes known. */
class TrimmerDurationObserver(private val trimmerView: VideoTrimmerView) : Observer<Long> {
    override fun onChanged(duration: Long?) {
        if (duration != null && duration > 0) {
            trimmerView.setDuration((duration / 1000 * 1000).toInt())
        }
    }
}

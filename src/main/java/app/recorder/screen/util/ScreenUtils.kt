package app.recorder.screen.util

import app.recorder.screen.state.RecordState

/** Recording-state helpers of the home screen (not the screen-size ScreenUtils). */
object ScreenUtils {
    /** The home's recording badge: 1 while a recording is running or paused, else none. */
    fun badgeCountFor(state: RecordState): Int =
        if (state == RecordState.Recording || state == RecordState.Pause) 1 else 0
}

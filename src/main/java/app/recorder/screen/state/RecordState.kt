package app.recorder.screen.state

/**
 * The recorder's state. The order matters to the home FAB (RecordingStateObserver): ordinals 0
 * and 7 disable it, 3 to 6 enable it.
 */
enum class RecordState {
    Preparing, Countdown, Starting, Recording, Pause, Error, Idle, Saving;

    val isRecording get() = this == Recording || this == Pause
}

/*
 * Lists the recorder's states; isRecording holds only for Recording and Pause.
 */
package app.recorder.screen.state

/** The recorder's state. */
enum class RecordState {
    Preparing, Countdown, Starting, Recording, Pause, Error, Idle, Saving;

    val isRecording get() = this == Recording || this == Pause
}

package app.shared.core.recorder.ui.main.settings

import app.ui.dialog.prefs.Prefs

/** The chosen audio source: an index into R.array.audio_source, kept in the app's preferences. */
object AudioSettings {
    private const val KEY_AUDIO_SOURCE = "audio_source_index"

    fun audioSourceIndex(): Int = Prefs.getInt(KEY_AUDIO_SOURCE, 0)

    fun setAudioSourceIndex(index: Int) = Prefs.putInt(KEY_AUDIO_SOURCE, index)
}

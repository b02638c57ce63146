package app.main.core.studio.app.ui.debug

import app.ui.dialog.prefs.Prefs

/** Values the debug screen binds: the recorder engines offered and the stored choice. */
class DebugViewModel {
    val engines: List<String> = listOf("MediaRecorder", "MediaCodec")

    val selectedEngine: Int
        get() = Prefs.getInt(ENGINE_KEY, 0).coerceIn(0, engines.lastIndex)

    companion object {
        const val ENGINE_KEY = "recorder_engine_key"
    }
}

package core.app.recorder.lib.screen

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ui.dialog.prefs.Prefs

/** The result screen's tips: shown until the user closes them. */
object GlanceSettings {
    private const val KEY = "glance_tips_visible"
    private val visible = MutableLiveData<Boolean>()

    /** The stored choice, read afresh on each look. */
    val tipsVisible: LiveData<Boolean> get() = visible.apply { value = Prefs.getBoolean(KEY, true) }

    fun hideTips() {
        Prefs.putBoolean(KEY, false)
        visible.value = false
    }
}

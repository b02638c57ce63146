package app.settings.top

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import app.ui.dialog.prefs.Prefs
import screen.recorder.video.edit.pro.R

/** The settings list: the rows of settings_preferences, kept in the app's one preferences file. */
class SettingsListFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        preferenceManager.sharedPreferencesName = Prefs.FILE
        setPreferencesFromResource(R.xml.settings_preferences, rootKey)
    }
}

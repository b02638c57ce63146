package app.ui.dialog

import android.app.Application
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig

/** The application: keeps its context for AppContext and sets the in-app remote-config defaults. */
class RecorderApp : Application() {
    override fun onCreate() {
        super.onCreate()
        AppContext.init(this)
        Firebase.remoteConfig.setDefaultsAsync(mapOf("splash_skip_enable" to true))
    }
}

package app.ui.dialog.data.remote

import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig

/** The app's configuration; `remote` holds the flags that come from Remote Config. */
object AppConfig {
    val remote = RemoteFlags

    object RemoteFlags {
        /** Whether the rating link points at the "Best" store page. */
        val useBestLink: Boolean
            get() = Firebase.remoteConfig.getBoolean("use_best_link")
    }
}

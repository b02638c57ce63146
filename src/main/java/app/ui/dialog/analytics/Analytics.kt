package app.ui.dialog.analytics

import android.os.Bundle
import app.ui.dialog.AppContext
import com.google.firebase.analytics.FirebaseAnalytics

/** The app's one analytics facade: each event goes to Firebase Analytics with its parameters. */
object Analytics {
    @JvmStatic
    fun logEvent(name: String) = logEvent(name) {}

    @JvmStatic
    fun logEvent(name: String, params: Bundle.() -> Unit) {
        FirebaseAnalytics.getInstance(AppContext.get()).logEvent(name, Bundle().apply(params))
    }

    /** For callers whose lambda names the bundle (`{ bundle -> }` / `it`). */
    @JvmStatic
    fun logEventWithParam(name: String, params: (Bundle) -> Unit) = logEvent(name) { params(this) }
}

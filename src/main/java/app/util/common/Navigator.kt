package app.util.common

import android.content.Context
import app.action.StartAction
import app.ui.dialog.analytics.Analytics
import app.util.common.session.Session

/** Starts a use of the app: the session becomes active and the kind of start is logged. */
object Navigator {
    fun start(context: Context, action: StartAction) {
        Session.setActive(context, true)
        Session.pending = null
        Analytics.logEvent("r_2_app_start") {
            putString("via_splash", action.viaSplash.toString())
        }
    }
}

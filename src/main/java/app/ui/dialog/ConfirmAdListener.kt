package app.ui.dialog

import app.ui.dialog.analytics.Analytics
import core.app.recorder.ad.nativead.AdListener

/** Logs what happens to the native ad of the delete confirmation. */
class ConfirmAdListener : AdListener() {
    override fun onAdShowed() = Analytics.logEvent("confirm_dialog_native_show")

    override fun onAdClicked() = Analytics.logEvent("confirm_dialog_native_click")
}

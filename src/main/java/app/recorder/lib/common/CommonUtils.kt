package app.recorder.lib.common

import app.ui.dialog.AdConfig

object CommonUtils {
    fun createTag(name: String): String = "SimpleEditor.$name"

    /** Whether the "More" (promoted app) entries show: an ad placement, switched remotely. */
    fun isExistMoreApp(): Boolean = AdConfig.isAdEnabled(MORE_APP_PLACEMENT)

    const val MORE_APP_PLACEMENT = "editing_more_app"
}

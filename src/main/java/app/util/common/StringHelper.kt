package app.util.common

import android.content.Context
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import app.core.util.StringHelper as Permissions

/** The gates of the splash fast path and of the settings top area. */
object StringHelper {
    /** Overlay permission granted; [request] asks for it when missing. */
    fun isEnabled(context: Context, request: Boolean): Boolean = Permissions.hasFloatingWindowPermission(context, request)

    /** Remote switch for the returning-user fast path (in-app default: on). */
    fun canSkipSplash(context: Context): Boolean = Firebase.remoteConfig.getBoolean("splash_skip_enable")

    /** Remote switch that hides the settings top area (in-app default: off). */
    fun shouldHideSettingsTop(context: Context): Boolean = Firebase.remoteConfig.getBoolean("hide_settings_top")
}

package app.ui.dialog.prefs

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import app.ui.dialog.AppContext

/** Build facts of the installed app, read from its package info (in place of a BuildConfig). */
class AppConfig private constructor(context: Context) {
    val packageName: String = context.packageName
    val versionName: String
    val buildNumber: Long

    init {
        val info = runCatching { context.packageManager.getPackageInfo(packageName, 0) }.getOrNull()
        versionName = info?.versionName ?: "1.0"
        buildNumber = info?.let { PackageInfoCompat.getLongVersionCode(it) } ?: 0L
    }

    companion object {
        val instance: AppConfig by lazy { AppConfig(AppContext.get()) }
    }
}

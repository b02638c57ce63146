package app.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.util.DisplayMetrics
import android.view.WindowManager
import java.io.File

/** Holds the application context (set by RecorderApp) and small context helpers. */
@SuppressLint("StaticFieldLeak")
object AppContext {
    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    fun get(): Context = context ?: error("AppContext is set in RecorderApp.onCreate")

    fun dpToPx(dp: Float): Int = (dp * get().resources.displayMetrics.density + 0.5f).toInt()

    /** True when the display's real height or width exceeds the area apps may use. */
    fun hasNavigationBar(windowManager: WindowManager): Boolean {
        val display = windowManager.defaultDisplay
        val real = DisplayMetrics().also { display.getRealMetrics(it) }
        val usable = DisplayMetrics().also { display.getMetrics(it) }
        return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels
    }

    fun getNavigationBarHeight(resources: Resources): Int {
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /** Opens the url in a browser; false when no app can show it. */
    fun openUrl(context: Context, url: String): Boolean = startView(context, Uri.parse(url))

    /** Opens the store page of a package, on the web when no store app takes it. */
    fun openMarket(context: Context, packageName: String) {
        if (!startView(context, Uri.parse("market://details?id=$packageName"))) {
            openUrl(context, "https://play.google.com/store/apps/details?id=$packageName")
        }
    }

    /** True when the media behind the uri can be opened for reading. */
    fun isUriAccessible(context: Context, uri: Uri?): Boolean {
        if (uri == null) return false
        if (uri.scheme == null || uri.scheme == "file") return uri.path?.let { File(it).canRead() } ?: false
        return try {
            context.contentResolver.openFileDescriptor(uri, "r")?.use { true } ?: false
        } catch (e: Exception) {
            false
        }
    }

    private fun startView(context: Context, uri: Uri): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}

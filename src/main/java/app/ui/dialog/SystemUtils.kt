package app.ui.dialog

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.os.StatFs

/** Sizes for the editor's save: dp to px, a media file's size, the storage's total and free bytes. */
object SystemUtils {
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    /** The file's size in bytes, 0 when it cannot be read. */
    fun getFileSize(context: Context, uri: Uri): Long = try {
        context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { d ->
            d.length.takeIf { it >= 0 } ?: d.parcelFileDescriptor.statSize.coerceAtLeast(0)
        } ?: 0L
    } catch (e: Exception) {
        0L
    }

    fun getTotalSpace(context: Context): Long = stat(context)?.totalBytes ?: 0L

    fun getAvailableSpace(context: Context): Long = stat(context)?.availableBytes ?: 0L

    private fun stat(context: Context): StatFs? =
        (context.getExternalFilesDir(null) ?: context.filesDir)?.let { StatFs(it.path) }
}

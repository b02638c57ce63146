package recorder.app.lib.record.core.util

import android.content.Context
import android.os.Environment
import java.io.File

/** The app's media folders: finished recordings and screenshots (the home lists read them). */
object RecordFiles {
    fun videoDir(context: Context): File = dir(context, Environment.DIRECTORY_MOVIES)

    fun pictureDir(context: Context): File = dir(context, Environment.DIRECTORY_PICTURES)

    private fun dir(context: Context, type: String): File =
        (context.getExternalFilesDir(type) ?: File(context.filesDir, type)).apply { mkdirs() }
}

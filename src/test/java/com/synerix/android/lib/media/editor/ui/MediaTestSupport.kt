package com.synerix.android.lib.media.editor.ui

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.os.Looper
import app.media.decoder.TestMedia
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

object MediaTestSupport {
    /** A real MP4 in the app's movies dir; Robolectric's retriever is told its length. */
    fun video(context: Context): Uri {
        val file = TestMedia.writeVideo(File(dir(context, Environment.DIRECTORY_MOVIES), "clip.mp4"), 64, 48, 50)
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.path), MediaMetadataRetriever.METADATA_KEY_DURATION, "8400")
        return Uri.fromFile(file)
    }

    fun music(context: Context, name: String): File = TestMedia.writeWav(File(dir(context, Environment.DIRECTORY_MUSIC), name))

    private fun dir(context: Context, type: String) = context.getExternalFilesDir(type)!!.apply { mkdirs() }

    /** Runs the main looper until [done] (work on Dispatchers.IO comes back to it). */
    fun idleUntil(what: String, done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }
}

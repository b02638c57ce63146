/*
 * Stand-in for the native export engine (decode, render crop/ratio/stickers/watermark, encode,
 * mux), which is not available here: it writes the source video's bytes to [out] unchanged and
 * reports progress and the result on the main thread.
 */
package app.media.decoder.core.export

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.media.decoder.core.bean.SaveParams
import java.io.File

class MediaExporter(private val context: Context) {
    interface Listener {
        fun onProgress(percent: Int)
        fun onDone(file: File)
        fun onError(error: Exception)
    }

    fun export(params: SaveParams, out: File, listener: Listener) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            try {
                val input = context.contentResolver.openInputStream(params.video.uri)
                    ?: throw java.io.IOException("cannot open ${params.video.uri}")
                input.use { i -> out.outputStream().use { i.copyTo(it) } }
                main.post { listener.onProgress(100); listener.onDone(out) }
            } catch (e: Exception) {
                main.post { listener.onError(e) }
            }
        }.start()
    }
}

/*
 * Exports the editor's stored save parameters to a new MP4 in the video folder, then shows either
 * the output path or the error message. The parameters come from the shared ParamsStore map and
 * are removed from it only after a successful export.
 */
package com.synerix.android.lib.media.editor.ui

import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.media.decoder.core.bean.SaveParams
import app.media.decoder.core.export.MediaExporter
import app.media.decoder.core.store.ParamsStore
import recorder.app.lib.record.core.util.RecordFiles
import screen.recorder.video.edit.pro.R
import java.io.File

/** Writes the edited video from the editor's "save_media_params" and shows where it went. */
class SaveActivity : AppCompatActivity() {
    var saveParams: SaveParams? = null
        private set
    var output: File? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.save_activity)
        val status = findViewById<TextView>(R.id.save_status)
        val progress = findViewById<ProgressBar>(R.id.save_progress)
        // Missing or wrongly typed parameters close the screen at once, before any export starts.
        val params = ParamsStore.getInstance().params["save_media_params"] as? SaveParams
        if (params == null) {
            finish()
            return
        }
        saveParams = params
        // The name carries the current time in milliseconds, so successive saves get different
        // files.
        val out = File(RecordFiles.videoDir(this), "edit_${System.currentTimeMillis()}.mp4")
        MediaExporter(this).export(params, out, object : MediaExporter.Listener {
            override fun onProgress(percent: Int) {
                progress.progress = percent
            }

            override fun onDone(file: File) {
                output = file
                // Removed only on success; after an error the parameters stay in the store.
                ParamsStore.getInstance().params.remove("save_media_params")
                status.text = getString(R.string.save_done, file.path)
            }

            override fun onError(error: Exception) {
                status.text = getString(R.string.save_failed, error.message)
            }
        })
    }
}

/*
 * Stand-in for the image-selector library (MultiImageSelector protocol) that FeedbackActivity finds
 * by reflection: opens the system picture chooser, copies the picked pictures into the app's cache
 * and returns their paths, after those of `default_list`, in `select_result` (at most
 * `max_select_count`). `show_camera` and `select_count_mode` are not offered by the chooser.
 */
package com.synerix.lib.imgselector

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.io.File

class ImageSelectorActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            startActivityForResult(Intent.createChooser(pick, null), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val max = intent.getIntExtra("max_select_count", 9)
        val paths = ArrayList(intent.getStringArrayListExtra("default_list").orEmpty())
        val clip = data?.clipData
        val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data?.data)
        val dir = File(cacheDir, "feedback_images").apply { mkdirs() }
        for (uri in uris.take((max - paths.size).coerceAtLeast(0))) {
            copy(uri, File(dir, "img_${System.currentTimeMillis()}_${paths.size}.jpg"))?.let { paths.add(it) }
        }
        setResult(
            if (resultCode == RESULT_OK) RESULT_OK else RESULT_CANCELED,
            Intent().putStringArrayListExtra("select_result", paths)
        )
        finish()
    }

    private fun copy(uri: Uri, target: File): String? = runCatching {
        contentResolver.openInputStream(uri)!!.use { input -> target.outputStream().use { input.copyTo(it) } }
        target.absolutePath
    }.getOrNull()
}

/*
 * Stand-in for Google Play Services' downloadable-fonts provider (authority
 * com.google.android.gms.fonts): answers a font query ("Family" or "name=Family&weight=700") with
 * a matching font file that this machine has (system property fonts.dir, default
 * /usr/share/fonts), in the FontsContract column layout.
 */
package com.google.android.gms.fonts

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.FontsContract
import java.io.File

class FontsProvider : ContentProvider() {
    private val files: List<File> by lazy {
        File(System.getProperty("fonts.dir") ?: "/usr/share/fonts").walkTopDown()
            .filter { it.isFile && it.extension.lowercase() in setOf("ttf", "otf") }.sortedBy { it.path }.toList()
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val cursor = MatrixCursor(arrayOf("_id", "file_id", "font_ttc_index", "font_variation_settings", "font_weight", "font_italic", "result_code"))
        val query = args?.firstOrNull() ?: return cursor
        val fields = query.split('&').associate { it.substringBefore('=', "name") to it.substringAfter('=') }
        val family = fields["name"].orEmpty().replace(" ", "")
        val weight = fields["weight"]?.toIntOrNull() ?: 400
        // Only two styles are matched: a weight of 600 or more picks the file named Family-Bold,
        // and any other weight picks the bare Family file, while the Play Services provider serves
        // the weight asked for.
        val style = if (weight >= 600) "-Bold" else ""
        val index = files.indexOfFirst { it.nameWithoutExtension.equals(family + style, ignoreCase = true) }
        if (index >= 0) cursor.addRow(arrayOf<Any?>(index, index, 0, null, weight, 0, FontsContract.Columns.RESULT_CODE_OK))
        return cursor
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val file = uri.lastPathSegment?.toIntOrNull()?.let { files.getOrNull(it) } ?: return null
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

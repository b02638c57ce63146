package com.synerix.android.lib.feedback

import android.content.Context
import android.util.Log
import screen.recorder.video.edit.pro.R
import java.io.DataOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.Executors

/**
 * Sends a feedback form as one multipart/form-data POST: every field as a part, every picture as a
 * file part named "image". The address is [feedbackUrl] if the caller gave one, else the system
 * property "feedback.url", else R.string.feedback_submit_url; with none set nothing is sent.
 */
object FeedbackRepository {
    private const val TAG = "FeedbackRepository"
    private val executor = Executors.newSingleThreadExecutor()

    var feedbackUrl: String? = null

    private fun endpoint(context: Context): String? =
        listOf(feedbackUrl, System.getProperty("feedback.url"), context.getString(R.string.feedback_submit_url))
            .firstOrNull { !it.isNullOrBlank() }

    /** Sends in the background, since the form closes right after. */
    fun submit(data: Map<String, String>, images: List<String>?, context: Context) {
        val url = endpoint(context.applicationContext)
        val files = images.orEmpty().map(::File).filter { it.isFile }
        if (url == null) {
            Log.w(TAG, "no feedback address set; form not sent")
            return
        }
        executor.execute {
            try {
                Log.i(TAG, "feedback sent: HTTP " + post(url, data, files))
            } catch (e: Exception) {
                Log.e(TAG, "feedback not sent", e)
            }
        }
    }

    private fun post(url: String, data: Map<String, String>, files: List<File>): Int {
        val boundary = "----feedback" + UUID.randomUUID()
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = 15_000
        conn.readTimeout = 15_000
        conn.doOutput = true
        conn.requestMethod = "POST"
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        DataOutputStream(conn.outputStream).use { out ->
            fun head(disposition: String) =
                out.write("--$boundary\r\nContent-Disposition: form-data; $disposition\r\n".toByteArray())
            data.forEach { (key, value) ->
                head("name=\"$key\"")
                out.write("\r\n$value\r\n".toByteArray())
            }
            files.forEach { file ->
                head("name=\"image\"; filename=\"${file.name}\"")
                out.write("Content-Type: application/octet-stream\r\n\r\n".toByteArray())
                file.inputStream().use { it.copyTo(out) }
                out.write("\r\n".toByteArray())
            }
            out.write("--$boundary--\r\n".toByteArray())
        }
        val code = conn.responseCode
        conn.disconnect()
        return code
    }
}

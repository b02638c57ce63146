/*
 * Stand-in for the feedback form server: a small HTTP receiver on this machine's loopback, on a
 * port it picks, that takes the multipart form POST of FeedbackRepository and keeps what it got.
 * Point the app at it with the system property "feedback.url" = [url].
 */
package com.synerix.android.lib.feedback

import com.sun.net.httpserver.HttpServer
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue

class LocalFeedbackReceiver private constructor(private val server: HttpServer) : AutoCloseable {
    class Form(val fields: Map<String, String>, val files: Map<String, ByteArray>)

    val url: String get() = "http://localhost:${server.address.port}/feedback"
    val received = LinkedBlockingQueue<Form>()

    init {
        server.createContext("/feedback") { exchange ->
            val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
            val boundary = type.substringAfter("boundary=", "")
            val ok = exchange.requestMethod == "POST" && boundary.isNotEmpty()
            if (ok) received.add(parse(exchange.requestBody.readBytes(), boundary))
            exchange.sendResponseHeaders(if (ok) HttpURLConnection.HTTP_OK else HttpURLConnection.HTTP_BAD_REQUEST, -1)
            exchange.close()
        }
        server.start()
    }

    private fun parse(body: ByteArray, boundary: String): Form {
        val fields = LinkedHashMap<String, String>()
        val files = LinkedHashMap<String, ByteArray>()
        // The body is read as ISO-8859-1 so that each byte maps to one char and file bytes come
        // back unchanged; a later part with the same field name or file name replaces the earlier
        // one.
        for (part in String(body, Charsets.ISO_8859_1).split("--$boundary")) {
            val split = part.indexOf("\r\n\r\n")
            if (split < 0) continue
            val head = part.substring(0, split)
            val bytes = part.substring(split + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val name = Regex("\\bname=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            val file = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            if (file != null) files[file] = bytes else fields[name] = String(bytes, Charsets.UTF_8)
        }
        return Form(fields, files)
    }

    override fun close() = server.stop(0)

    companion object {
        fun start() = LocalFeedbackReceiver(
            HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        )
    }
}

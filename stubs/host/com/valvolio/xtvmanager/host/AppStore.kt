/*
 * Stand-in for the app-store server (a host): on a loopback port it serves the app list and the
 * apk files of a folder on this machine. The folder's catalogue.tsv holds a line per app: name,
 * package_name, version_code and file, tab-separated; each apk_md5 is computed from the file.
 */
package com.valvolio.xtvmanager.host

import com.google.gson.Gson
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import okio.ByteString.Companion.toByteString
import java.io.File
import java.net.InetAddress

class AppStore(private val folder: File) : Dispatcher() {
    private val server = MockWebServer().also { it.dispatcher = this }

    /** Starts the server and returns its base url. */
    fun start(): String {
        server.start(InetAddress.getLoopbackAddress(), 0)
        return server.url("/").toString()
    }

    fun stop() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        return when {
            url.encodedPath == "/app/list" -> MockResponse().setBody(
                Gson().toJson(mapOf("code" to 200, "message" to "ok", "data" to apps { url.resolve("/files/$it").toString() }))
            )
            url.encodedPath.startsWith("/files/") -> file(File(folder, url.encodedPath.removePrefix("/files/")), request.getHeader("Range"))
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun apps(downloadUrl: (String) -> String) = File(folder, "catalogue.tsv").readLines().filter { it.isNotBlank() }.map { line ->
        val (name, packageName, versionCode, file) = line.split('\t')
        mapOf(
            "name" to name, "package_name" to packageName, "version_code" to versionCode.toInt(),
            "download_url" to downloadUrl(file), "icon" to "",
            "apk_md5" to File(folder, file).readBytes().toByteString().md5().hex(),
        )
    }

    /** The whole file, or with a Range header (bytes=start-[end]) that part as 206. */
    private fun file(file: File, range: String?): MockResponse {
        if (!file.isFile) return MockResponse().setResponseCode(404)
        val bytes = file.readBytes()
        val match = range?.let { Regex("bytes=(\\d+)-(\\d*)").find(it) } ?: return MockResponse().setBody(Buffer().write(bytes))
        val start = match.groupValues[1].toInt()
        val end = match.groupValues[2].toIntOrNull() ?: (bytes.size - 1)
        return MockResponse().setResponseCode(206)
            .setHeader("Content-Range", "bytes $start-$end/${bytes.size}")
            .setBody(Buffer().write(bytes, start, end - start + 1))
    }
}

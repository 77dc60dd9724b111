/*
 * Stand-in for the city's server, which can't be had here: a small working replacement on OkHttp's
 * MockWebServer that serves, by request, whatever its data folder holds. See README, "stubs/".
 *
 * A request path maps to the file of the same path under the data folder (the base URL's city
 * folder first). Trailing path values with no file of their own (the passages' date) fall back to
 * the nearest file above them. Besides that:
 * - POST .../keeper/app/monitoring/notify_share answers 200 for a device token listed in the file
 *   keeper/app/monitoring/devices (or registered with registerDevice), else 400 "device.not.found";
 * - .../keeper/app/ged/attach/... needs the "token" header (401 without it);
 * - a folder answers 200 with no body (the connection test); anything else 404.
 */
package br.com.welvitor.stubs.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class CityServer(private val dataFolder: File) : Dispatcher() {

    private val server = MockWebServer()
    private val registeredDevices = mutableSetOf<String>()

    /** Starts on a free port of 127.0.0.1 and gives the base URL of the given city. */
    fun start(city: String): String {
        server.setDispatcher(this)
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return "http://127.0.0.1:${server.port}/$city/"
    }

    fun takeRequest(): RecordedRequest = server.takeRequest()

    @Synchronized
    fun registerDevice(token: String) {
        registeredDevices.add(token)
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = URLDecoder.decode(request.requestUrl.encodedPath(), "UTF-8").trim('/')
        return when {
            request.method == "POST" && path.endsWith("keeper/app/monitoring/notify_share") -> notifyShare(path, request)
            path.contains("keeper/app/ged/attach/") && request.getHeader("token").isNullOrEmpty() ->
                MockResponse().setResponseCode(401)
            request.method == "GET" -> serve(path)
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun serve(path: String): MockResponse {
        var file = File(dataFolder, path)
        if (file.isDirectory) return MockResponse().setResponseCode(200)
        while (!file.isFile && file.parentFile != null && file.parentFile != dataFolder) {
            file = file.parentFile
        }
        if (!file.isFile) return MockResponse().setResponseCode(404)
        return MockResponse().setBody(Buffer().write(file.readBytes()))
    }

    private fun notifyShare(path: String, request: RecordedRequest): MockResponse {
        val token = Gson().fromJson(request.body.readUtf8(), JsonObject::class.java).get("firebaseToken")?.asString
        val devices = File(dataFolder, path.removeSuffix("notify_share") + "devices")
        val known = synchronized(this) { registeredDevices.contains(token) } ||
            (devices.isFile && devices.readLines().map { it.trim() }.contains(token))
        return if (known) MockResponse().setResponseCode(200)
        else MockResponse().setResponseCode(400).setBody("device.not.found")
    }
}

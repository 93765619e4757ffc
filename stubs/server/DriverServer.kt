/*
 * Stand-in for the app's servers (driver API, config, upload, push socket): a small working replacement that runs
 * on 127.0.0.1 inside the same JVM (OkHttp's MockWebServer), keeps its own state and answers from what it was sent.
 * It is not part of the app: the start command and the tests start it and point the app's host settings at it.
 * Each area registers its endpoints in a file of its own under stubs/server/routes, listed in ROUTES below.
 */
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import server.routes.LocationRoutes
import server.routes.PushRoutes
import server.routes.ApmRoutes
import server.routes.TrackingRoutes
import server.routes.AcademyRoutes
import server.routes.AccountRoutes
import server.routes.ChatRoutes
import server.routes.ConfigRoutes
import server.routes.OrderRoutes
import server.routes.UploadRoutes
import server.routes.PrefetchRoutes
import server.routes.ProfileRoutes
import server.routes.IncomeRoutes
import server.routes.ConsentRoutes
import server.routes.SecurityRoutes
import server.routes.CallRoutes
import server.routes.NotifyRoutes
import server.routes.SignInRoutes
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** One request as a route sees it. */
class ServerCall(val request: RecordedRequest) {
    val method: String get() = request.method ?: "GET"
    val path: String get() = request.requestUrl?.encodedPath() ?: "/"
    val body: String by lazy { request.body.readUtf8() }
    fun query(name: String): String? = request.requestUrl?.queryParameter(name)
    fun header(name: String): String? = request.getHeader(name)
    fun json(): JsonObject = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull() ?: JsonObject()
}

object DriverServer {
    private class Route(val method: String, val path: String, val handler: (ServerCall) -> MockResponse) {
        fun matches(m: String, p: String) =
            (method == "*" || method == m) && (if (path.endsWith("*")) p.startsWith(path.dropLast(1)) else p == path)
    }

    private val routes = CopyOnWriteArrayList<Route>()
    private var server: MockWebServer? = null
    val gson = Gson()

    /** State the routes keep between calls, by name. */
    val state = ConcurrentHashMap<String, Any>()

    /** Requests as received, newest last. */
    val received = CopyOnWriteArrayList<ServerCall>()

    /** Route groups: each adds its endpoints with [route]. */
    private val ROUTES: List<() -> Unit> = listOf(
        ConfigRoutes::register,
        AccountRoutes::register,
        TrackingRoutes::register,
        ApmRoutes::register,
        PushRoutes::register,
        LocationRoutes::register,
        AcademyRoutes::register,
        ChatRoutes::register,
        OrderRoutes::register,
        UploadRoutes::register,
        PrefetchRoutes::register,
        ProfileRoutes::register,
        IncomeRoutes::register,
        ConsentRoutes::register,
        SecurityRoutes::register,
        CallRoutes::register,
        NotifyRoutes::register,
        SignInRoutes::register,
    )

    fun route(method: String, path: String, handler: (ServerCall) -> MockResponse) {
        routes.add(Route(method, path, handler))
    }

    fun json(body: Any?, code: Int = 200): MockResponse =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
            .setBody(if (body is String) body else gson.toJson(body))

    /** Starts the server once and returns its base URL, ending in '/'. */
    @Synchronized
    fun start(): String {
        server?.let { return it.url("/").toString() }
        ROUTES.forEach { it() }
        val s = MockWebServer()
        s.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val call = ServerCall(request)
                received.add(call)
                SecurityRoutes.trafficCheck(call)?.let { return it }
                val route = routes.firstOrNull { it.matches(call.method, call.path) }
                    ?: return MockResponse().setResponseCode(404)
                return runCatching { route.handler(call) }
                    .getOrElse { MockResponse().setResponseCode(500).setBody(it.toString()) }
            }
        }
        s.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
        NtpServer.start(s.port)
        server = s
        return s.url("/").toString()
    }

    @Synchronized
    fun stop() {
        server?.shutdown()
        server = null
        NtpServer.stop()
        routes.clear()
        state.clear()
        received.clear()
    }
}

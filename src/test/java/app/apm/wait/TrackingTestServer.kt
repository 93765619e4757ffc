package app.apm.wait

import android.app.Application
import com.dalveren.apm.base.api.params.ApmParams
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.mmp.DDLInterface
import com.dalveren.shopeetracker.model.AbtestExperimentsData
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import server.DriverServer
import server.routes.TrackingRoutes
import trackersdk.TrackerInitializer
import trackersdk.config.TrackerConfig
import java.io.IOException

/**
 * Starts the server replacement once per test run and sets the tracker up against it, as
 * TrackerInitTask does. The tracker's client sends every host to the server (as the app's host
 * settings do) and can be made to fail, as a lost network would.
 */
object TrackingTestServer {

    @Volatile
    var failUploads = false

    @Volatile
    var failedUploads = 0

    lateinit var baseUrl: HttpUrl
        private set

    val client: OkHttpClient by lazy {
        OkHttpClient.Builder().addInterceptor { chain ->
            val url = chain.request().url().newBuilder()
                .scheme("http").host(baseUrl.host()).port(baseUrl.port()).build()
            if (failUploads && url.encodedPath().endsWith("event_batch")) {
                failedUploads++
                throw IOException("network down")
            }
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build()
    }

    /** Server config: user events go in batches of 2 once 3 are queued; no timed sends. */
    private val CONFIG = """
        {"globalPeriod": {"default": 3600}, "globalBatchSize": {"default": 2},
         "ubtV4Strategy": {"default": {"enable": true, "threshold": 3, "uploadInterval": 3600, "shouldUpload": true}},
         "apmStrategy": {"default": {"enable": true, "threshold": 1000, "uploadInterval": 3600, "shouldUpload": true}},
         "apmsStrategy": {"default": {"enable": true, "threshold": 1000, "uploadInterval": 3600, "shouldUpload": true}}}
    """

    /** A server that another test stopped and started again is followed to its new port. */
    @Synchronized
    fun start(app: Application) {
        val url = HttpUrl.get(DriverServer.start())
        val started = ::baseUrl.isInitialized
        if (started && url == baseUrl) return
        baseUrl = url
        TrackingRoutes.setConfig(JsonParser.parseString(CONFIG).asJsonObject)
        if (started) return
        val config = object : TrackerConfig {
            override fun getAppsflyerId(): String? = "af-1"
            override fun getCookieValue(cookieName: String): String? = null
            override fun appId(): Int = 17
            override fun ddlHandler(): DDLInterface? = null
            override fun clientProvider(): () -> OkHttpClient = { client }
            override fun getExpData(key: String): AbtestExperimentsData = AbtestExperimentsData()
            override fun advertisingId(): String = "ad-1"
            override fun primaryDeviceId(): String = "device-1"
            override fun secondaryDeviceId(): String = "dfp-1"
            override fun getSecurityData(): Map<String, Any> = emptyMap()
        }
        val params = ApmParams(
            "42", "1.0", 0f, null, null, null, null, "TH",
            baseUrl.resolve("/v4/event_batch").toString(), "TH", null, null, null, null
        )
        TrackerInitializer.init(app, config, params)
        await("server config applied") { EventTypeStrategyManager.dic[6]?.threshold == 3 }
        flush()
        await("install event sent") { operations().contains("action_install") }
    }

    fun flush() = ShopeeTracker.getInstance().schedule(true)

    /** The operations of the user events the server received, in order. */
    fun operations(): List<String> = TrackingRoutes.events(6).map { it.get("operation").asString }

    /** Performance events: their type and the event's fields as payload. */
    fun performanceEvents(): List<JsonObject> = TrackingRoutes.events(3)

    /** Waits for [condition], sending what the tracker has queued meanwhile if [flush]. */
    fun await(what: String, flush: Boolean = true, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (flush && ::baseUrl.isInitialized && ShopeeTracker.isInitialized()) flush()
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }
}

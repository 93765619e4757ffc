/*
 * Sets up the tracker SDK when constructed, then forwards performance events, page-interaction
 * events and raw APM bytes to trackers from TrackerFactory. The init block builds and initializes
 * the SDK from ApmParams and TrackerConfig. It then registers a meta supplier and a config
 * interface whose getters read identity and secure values from those two objects each time they
 * are called. One TrackingMeta instance is shared: the meta supplier refills it on every call, and
 * a background coroutine may later set its advertising id. Page-event JSON payloads are turned
 * recursively into plain Kotlin maps, lists and numbers before tracking.
 */
package app.apm.wait

import app.tracker.ImpressionData
import app.tracker.TrackConfigUrls
import analytics.event.PageEvent
import analytics.event.TypedEvent
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.dalveren.apm.base.api.params.ApmParams
import com.dalveren.apm.base.utils.SystemUtil
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.TrackerFactory
import com.dalveren.shopeetracker.bimodel.TrackingMeta
import com.dalveren.shopeetracker.bimodel.TrackingPlatform
import com.dalveren.shopeetracker.interfaces.ShopeeTrackerConfigInterface
import com.dalveren.shopeetracker.model.AbtestExperimentsData
import com.dalveren.shopeetracker.model.EventDataSource
import com.google.gson.internal.LazilyParsedNumber
import urls.ApmUrlProvider
import logging.Logger2
import json.JsonConverter
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import trackersdk.config.TrackerConfig
import java.util.Locale

/**
 * Bridges APM tracking onto ShopeeTracker.
 * Initializes the tracker on creation and supplies its tracking meta and config values.
 */
class TrackerBridge(
    private val config: TrackerConfig,
    private val params: ApmParams
) {

    companion object {
        private const val TAG = "ShopeeTrackerAPI"
    }

    /**
     * Reused for every meta request. buildTrackingMeta rewrites its fields in place, and
     * fetchAdsId writes advertising_id from another thread. buildTrackingMeta never touches
     * advertising_id, so a fetched id stays until fetchAdsId writes again.
     */
    private val trackingMeta = TrackingMeta()

    init {
        val context = TrackingSettings.instance.appContext()
        // A null country becomes an empty string; otherwise it is lowercased with the default
        // locale, e.g. "BR" -> "br". The same value selects the config URL below.
        val country = params.country?.lowercase(Locale.getDefault()) ?: ""
        val url = params.trackerUrl
        val configUrl = TrackConfigUrls.instance.buildUrl(country)
        val builder = ShopeeTracker.Builder(context)
            .setTrackingUrl(url)
            .setApmsTrackingUrl(ApmUrlProvider.instance.getApmsUrl())
            .setConfigUrl(configUrl)
            .setMonitorEnabled(false)
            .setHttpClient(config.httpClient())
            .setEnabled(true)
            .setDDLInterface(config.ddlInterface())
        // initialize comes before registerConfigInterface, which reaches the tracker through
        // getInstance.
        ShopeeTracker.initialize(builder)
        registerConfigInterface()
        Logger2.info(TAG) { "[init] url:[$url] config:[$configUrl]" }
    }

    /**
     * The tracker calls this through the meta function registered below. Each call recomputes
     * platform, version, locale, fingerprint and app id from the current params and config, and
     * returns the same shared object.
     */
    private fun buildTrackingMeta(): TrackingMeta {
        val context = TrackingSettings.instance.appContext()
        trackingMeta.also {
            it.platform = TrackingPlatform.ANDROID
            it.app_version = SystemUtil.getAppVersionName(context)
            it.locale = params.country?.lowercase(Locale.getDefault()) ?: ""
            it.finger_print = params.deviceId
            it.appId = config.appId()
        }
        return trackingMeta
    }

    private fun registerConfigInterface() {
        ShopeeTracker.getInstance().setTrackingMetaFunction {
            buildTrackingMeta()
        }
        // Launched after the meta function is set. The advertising id arrives asynchronously, so
        // metas built before the fetch completes do not yet carry it.
        fetchAdsId()
        // Each getter of this interface reads config or params at the moment it is called, not at
        // registration.
        ShopeeTracker.getInstance().setConfigInstance(object : ShopeeTrackerConfigInterface {
            override fun getFingerPrint() = config.fingerPrint() ?: ""
            override fun getAppsflyerId() = config.getAppsflyerId()
            override fun getShortDfpToken() = config.shortDfpToken() ?: ""
            override fun getRNVersion() = params.rnSDKVersion ?: ""

            override fun getSecurityData() = config.getSecurityData()

            // Here and in getToken and getExtraData, a thrown error or a null lookup result
            // becomes an empty string, so these getters never throw and never return null.
            override fun getSignature() = try {
                config.getSecureValue("SPC_T_ID")
            } catch (e: Throwable) {
                null
            } ?: ""

            override fun getToken(): String = try {
                config.getSecureValue("SPC_T_IV")
            } catch (e: Throwable) {
                null
            } ?: ""

            // Always returns exactly two keys, token_r and signature_r, each holding a secure
            // value or an empty string.
            override fun getExtraData(): Map<String, Any?> {
                return mapOf(
                    "token_r" to (try {
                        config.getSecureValue("SPC_R_T_IV")
                    } catch (e: Throwable) {
                        null
                    } ?: ""),
                    "signature_r" to (try {
                        config.getSecureValue("SPC_R_T_ID")
                    } catch (e: Throwable) {
                        null
                    } ?: "")
                )
            }

            // A user id such as "123" yields 123L; null, empty or unparsable text such as "abc"
            // yields 0L.
            override fun getUserId(): Long {
                val userId = parseLongOrNull(params.userId)
                return userId ?: 0L
            }

            override fun getExpData(key: String): AbtestExperimentsData? {
                return config.getExpData(key)
            }
        })
    }

    fun trackApms(data: ByteArray) {
        // Passes the bytes unchanged to the APMS tracker from TrackerFactory.
        TrackerFactory.getApmsTracker().track(data)
    }

    fun scheduleUpload(interrupt: Boolean) {
        // getInstance is null-checked here, so nothing is scheduled when there is no tracker
        // instance.
        ShopeeTracker.getInstance()?.schedule(interrupt)
    }

    // Intentionally does nothing.
    fun noOp() {}

    private fun fetchAdsId() {
        // Runs on the IO dispatcher in GlobalScope, detached from this object's lifetime. Only a
        // non-null, non-empty id replaces the stored one, and any failure is logged rather than
        // propagated.
        GlobalScope.launch(AppDispatchers.io()) {
            try {
                val adsId = config.advertisingId()
                if (adsId?.isNotEmpty() == true) {
                    trackingMeta.advertising_id = adsId
                    Logger2.debug(TAG) { "[adsId] updated $adsId" }
                }
            } catch (e: Throwable) {
                Logger2.error(TAG) { "[adsId] fetch failed: $e" }
            }
        }
    }

    fun trackPerformance(event: TypedEvent) {
        val performance = TrackerFactory.getPerformance()
        // Returns without tracking when type, dataType or data is null.
        val type = event.type ?: return
        val dataType = event.dataType ?: return
        val data = event.data ?: return
        // A missing extra is replaced by a new JsonObject(), so the payload always carries one.
        val extra = event.extra ?: JsonObject()
        performance.track(TypedPayload(type = type, dataType = dataType, data = data, extra = extra))
    }

    fun trackUbt(event: PageEvent) {
        try {
            // An event without an operation is dropped without logging.
            val _eventName = event.operation ?: return
            val _dataSource: JsonObject? =
                if (_eventName == "impression") {
                    JsonConverter
                        .toJsonObject(ImpressionData(listOf(event.data)))
                } else {
                    event.data
                }
            // A missing section and target become empty strings, and a null payload is passed as
            // null rather than as an empty map.
            TrackerFactory.getUbtTracker().track(
                EventDataSource(
                    event = _eventName,
                    page = event.pageType,
                    event_section = event.pageSection ?: "",
                    target = event.targetType ?: "",
                    data = _dataSource?.let { toMap(it) }
                )
            )
        } catch (e: Throwable) {
            // Any failure, in JSON conversion or in the tracker call, is logged and swallowed.
            Logger2.error(TAG) { "track fail: ${e.message}" }
        }
    }

    // region JSON conversions

    private fun convertValue(element: JsonElement): Any = when (element) {
        is JsonPrimitive -> when {
            // boolean primitive
            element.isBoolean -> element.asBoolean
            // number primitive
            element.isNumber -> element.toProperNumber()
            // string primitive
            element.isString -> element.asString
            else -> element
        }

        is JsonArray -> element.map { convertValue(it) }
        is JsonObject -> toMap(element)
        else -> element
    }

    /**
     * Converts each entry recursively through convertValue. Booleans, strings and numbers become
     * Kotlin values, arrays become lists, nested objects become maps, and other elements such as
     * JSON null stay as JsonElement. For example, {"a":[1,"x"]} parsed by Gson becomes mapOf("a"
     * to listOf(1L, "x")).
     */
    private fun toMap(jsonObject: JsonObject): Map<String, Any> {
        return try {
            // r() yields the object's entry set
            jsonObject.entrySet().associate { it.key to convertValue(it.value) }.also {
                Logger2.info(TAG) { "toMap() >>> $jsonObject => $it" }
            }
        } catch (e: Throwable) {
            // Any failure yields an empty map. Nested objects also go through this method, so a
            // failing nested object becomes an empty map while its parent keeps its other entries.
            Logger2.error(TAG) { "toMap() >>> failed with $e" }
            emptyMap()
        }
    }

    /**
     * Works on the number's text. A dot gives a Double, e.g. "2.5" -> 2.5. Otherwise it gives a
     * Long, e.g. "42" -> 42L, and text too large for a Long, such as "99999999999999999999", gives
     * 0L.
     */
    private fun LazilyParsedNumber.toProperNumber(): Number = try {
        val str = this.toString()
        if (str.contains('.')) str.toDouble() else str.toLongOrNull() ?: 0L
    } catch (e: Throwable) {
        Logger2.error(TAG) { "toProperNumber() >>> failed with $e" }
        0
    }

    // n() yields the primitive's number value
    private fun JsonPrimitive.toProperNumber(): Number = when (val number = asNumber) {
        is Long -> number.toLong()
        is Int -> number.toInt()
        is Double -> number.toDouble()
        is Float -> number.toFloat()
        is Byte -> number.toByte()
        is Short -> number.toShort()
        is LazilyParsedNumber -> number.toProperNumber()
        else -> number
    }

    /**
     * Null or empty input returns null without an exception. Text that toLong rejects is logged at
     * info level and also returns null.
     */
    private fun parseLongOrNull(s: String?): Long? = try {
        if (s.isNullOrEmpty()) null else s.toLong()
    } catch (e: Exception) {
        Logger2.info(TAG) { e.message ?: "" }
        null
    }

    // endregion
}

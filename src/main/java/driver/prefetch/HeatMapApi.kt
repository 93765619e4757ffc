/*
 * Builds the heat-map POST request from a location and a list of service types, and derives a
 * cache key from that request. createRequest serializes HeatMapRequestBody to JSON, and
 * buildCacheKey reads that JSON back to get the coordinates and service types. Requests share a
 * key when their normalized URL, location key and sorted service types all match. Responses still
 * pass through BizErrorInterceptor's business-error check.
 */
package driver.prefetch

import android.location.Location
import android.util.Log
import appconfig.AppConfigHolder
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.apm.base.gson.toJson
import app.config2.GlobalConfig
import com.google.gson.annotations.SerializedName
import geo.KeyBuilder
import com.google.gson.reflect.TypeToken
import json.JsonUtils
import logging.Logger2
import okhttp3.Request
import okhttp3.RequestBody
import okio.Buffer
import app.prefetch2.PrefetchUtils

class HeatMapApi(
    private val serviceTypes: ArrayList<Int>,
    private val latestLocation: Location
) : BizErrorInterceptor() {

    companion object {
        private const val TAG = "HeatMapApi"
    }

    /**
     * Read from app config on first access, capped at 8, and passed to KeyBuilder.locationKey as
     * its third argument.
     */
    val limit by fastLazy {
        AppConfigHolder.instance.appConfig.heatMapConfig.cacheKeyPrecision.coerceAtMost(8)
    }

    override fun createRequest(): Request {
        val body: HeatMapRequestBody = HeatMapRequestBody(
            serviceTypes = serviceTypes,
            latitude = latestLocation.latitude.toString(),
            longitude = latestLocation.longitude.toString()
        )
        // The @SerializedName names give the JSON its field names, so buildCacheKey can parse the
        // body back into the same class.
        val requestBody = RequestBody.create(PrefetchRequests.jsonMediaType, body.toJson())

        return Request.Builder()
            .post(requestBody)
            .url("${GlobalConfig.foodDriverUrl}api/v1/heatmap")
            .build()
    }

    override fun buildCacheKey(request: Request): String? {
        val normalizedRequest = request.newBuilder().build()
        val normalizedUrl = PrefetchUtils.normalizedUrl(normalizedRequest)

        // Extract identifying fields from request body
        val parseBody = runCatching {
            request.body()?.readBodyAsString()?.let {
                JsonUtils.fromJson(
                    Gsons.gson,
                    it,
                    object : TypeToken<HeatMapRequestBody>() {}.type
                ) as HeatMapRequestBody?
            }
        }

        // If the body cannot be parsed, no key is produced and null is returned.
        parseBody.exceptionOrNull()?.let { error ->
            Logger2.error(TAG) { "generateKey() >>> Failed to parse request body: ${error.message}" }
            return null
        }

        val requestBody = parseBody.getOrNull()
        // A missing body or a coordinate string that is not a number falls back to 0.0.
        val lat = requestBody?.latitude?.toDoubleOrNull() ?: 0.0
        val lon = requestBody?.longitude?.toDoubleOrNull() ?: 0.0
        val adjustedLat = KeyBuilder.locationKey(lat, lon, limit)
        // Sorting makes order irrelevant, so [3, 1] and [1, 3] both give "[1, 3]". With no parsed
        // body this is null and is concatenated into the hashed string as "null".
        val serviceTypesKey = requestBody?.serviceTypes?.sorted()
            ?.toString()

        // Generate a key based on identifying fields and normalized URL
        return PrefetchUtils.md5(normalizedUrl + adjustedLat + serviceTypesKey)
            .also {
                Logger2.info(TAG) { "generateKey() >>> key: $it" }
            }
    }

    /**
     * Writes the body into an okio Buffer and decodes it as UTF-8. Any exception is logged and
     * turned into an empty string.
     */
    fun RequestBody.readBodyAsString(): String {
        return try {
            val buffer = Buffer()
            writeTo(buffer)
            return buffer.readUtf8()
        } catch (e: Exception) {
            Logger2.error("RequestBody") { Log.getStackTraceString(e) }
            return ""
        }
    }

    /**
     * Serves both as the outgoing request JSON and as the target when the body is parsed back for
     * the cache key.
     */
    data class HeatMapRequestBody(
        @SerializedName("service_types")
        val serviceTypes: List<Int>,
        @SerializedName("latitude")
        val latitude: String,
        @SerializedName("longitude")
        val longitude: String
    )
}

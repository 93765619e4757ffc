/*
 * Fails a prefetched response when its JSON body reports a business error, but only for hosts
 * listed in GlobalConfig.foodHosts. processPrefetchResponse reads the body through a peeked copy,
 * so the returned response can still be read, and hands the parsed object to parseBizErrorCode. A
 * nonzero code turns the result into a failure.
 */
package driver.prefetch

import app.network.cache.CachedApi
import com.google.gson.JsonObject
import app.config2.GlobalConfig
import json.JsonConverter
import json.JsonHelper
import okhttp3.Response

abstract class BizErrorInterceptor : CachedApi() {

    override fun processPrefetchResponse(prefetchResponse: Response): Result<Response> {
        val response = prefetchResponse.newBuilder().build()
        val jsonObject = runCatching {
            // peekBody reads the whole body without consuming it. A body that fails to parse as a
            // JSON object skips the check and returns success.
            JsonConverter.parseObject(response.peekBody(Long.MAX_VALUE).string())
        }.getOrNull()
            ?: return Result.success(prefetchResponse)

        // If network response succeeded (in terms of HTTP code),
        // check 'code'/'error' field to determine if there actually is an business error
        val host = response.request().url().host()
        if (GlobalConfig.foodHosts.contains(host)) {
            val bizErrorCode = parseBizErrorCode(jsonObject)
            if (bizErrorCode != 0) {
                return Result.failure(
                    Exception("Food API error: bizErrorCode: $bizErrorCode")
                )
            }
        }
        return Result.success(prefetchResponse)
    }

    fun parseBizErrorCode(jsonObject: JsonObject): Int {
        // "code" takes priority over "error", and 0 is the default. So {"code":0,"error":5} yields
        // 0 and passes, while a body with neither field also yields 0.
        return when {
            jsonObject.has("code") -> JsonHelper.getInt(jsonObject, "code", 0)
            jsonObject.has("error") -> JsonHelper.getInt(jsonObject, "error", 0)
            else -> 0
        }
    }
}

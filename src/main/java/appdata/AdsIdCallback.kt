/*
 * Receives the result of an advertising id lookup, wrapped in an ApiResult.
 */
package appdata

import result.ApiResult

fun interface AdsIdCallback {
    fun onResult(result: ApiResult<AdvertisingIdResponse>)
}

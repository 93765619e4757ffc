/*
 * Keeps a versioned whitelist of event signatures, loaded from shared preferences by initWhiteList
 * or fetched by request, and checkIfAllow answers against it. parseData rebuilds the whole set for
 * this app's appId and swaps it in only when the payload's version differs from the current one.
 * Until one parse succeeds, every event is allowed.
 */
package com.dalveren.shopeetracker.config

import android.os.SystemClock
import android.util.Log
import app.config2.GlobalConfig
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.data.CacheManager
import com.dalveren.shopeetracker.utils.HttpClientHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import okhttp3.ResponseBody
import org.json.JSONObject

internal object UbtaWhiteListHandler {
  private var ubtaWhiteList = emptySet<String>()
  private var curVersion = ""
  private var isFetched = false
  private var preFetchTime: Long = 0
  fun parseData(jsonString: String, isInit: Boolean) {
    val json = JSONObject(jsonString)
    val version = json.optString("version")
    // A repeated version is skipped without reparsing or recaching.
    if (curVersion == version) {
      return
    }
    val arr = json.optJSONArray("data") ?: return
    val result = mutableSetOf<String>()
    val ai = ShopeeTracker.getInstance().trackingMeta.appId
    for (idx in 0 until arr.length()) {
      val data = arr.optJSONObject(idx) ?: continue
      // An entry without ai reads as -1 and is dropped unless appId is -1. Unlike the block/burst
      // list, an empty o is still kept.
      if (data.optInt("ai", -1) != ai) {
        continue
      }
      val o = data.optString("o")
      val pt = data.optString("pt")
      val ps = data.optString("ps")
      val tt = data.optString("tt")
      val key = generateKey(o, pt, ps, tt)
      result.add(key)
    }
    // Data loaded from the cache is not written back; fetched data replaces the cached copy.
    if (isInit.not()) {
      CacheManager.setSPString("UBTA_WHITE_LIST_VALUE", jsonString)
    }
    ubtaWhiteList = result
    curVersion = version
    isFetched = true
  }

  fun checkIfAllow(
    operation: String,
    pageType: String?,
    pageSection: String?,
    targetType: String?
  ): Boolean {
    if (isFetched.not()) {
      return true
    }
    val key = generateKey(operation, pageType, pageSection, targetType)
    // Once a list is loaded, only listed keys pass, so an empty list blocks every event.
    return ubtaWhiteList.contains(key)
  }

  fun initWhiteList() {
    val whiteListString =
      CacheManager.querySPString(
        "UBTA_WHITE_LIST_VALUE"
      ).orEmpty()
    if (whiteListString.isNotEmpty()) {
      parseData(whiteListString, true)
    }
  }

  private fun generateKey(
    operation: String,
    pageType: String?,
    pageSection: String?,
    targetType: String?
  ): String {
    return "$operation,${pageType ?: ""},${pageSection ?: ""},${targetType ?: ""}"
  }

  // remote request config period, unit is second
  var fetchRemotePeriod = 20 * 60

  private var isQuerying = false

  /**
   * The URL is computed once, on first use. An empty locale at that moment leaves the URL empty
   * for good, so request never sends.
   */
  private val url: String by lazy {
    val locale = ShopeeTracker.getInstance().trackingMeta.locale
    if (locale.isNullOrEmpty()) {
      return@lazy ""
    }
    (GlobalConfig.getUrlMock() ?: "https://cdn.tracker.example/") +
      "tracker/trackinghub-live-${locale.lowercase()}/static/ubta/tp_whitelist.json"
  }

  fun request() {
    if (url.isEmpty()) {
      return
    }

    if (isQuerying) {
      return
    }

    val curTime = SystemClock.elapsedRealtime()
    if (preFetchTime > 0 && curTime - preFetchTime < fetchRemotePeriod * 1000) {
      return
    }

    isQuerying = true
    // The time is stamped before sending, so even a failed fetch waits a full fetchRemotePeriod
    // before the next try.
    preFetchTime = curTime
    HttpClientHelper.api.sendGet(url).enqueue(
      object : Callback<ResponseBody> {

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
          try {
            val configStr = response.body()?.string().orEmpty()
            if (configStr.isEmpty()) {
              // Returning here still runs finally, which clears isQuerying.
              return
            }
            parseData(configStr, false)
          } catch (e: Exception) {
            Log.e("trackingSDK", e.stackTraceToString())
          } finally {
            isQuerying = false
          }
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
          isQuerying = false
        }
      }
    )
  }
}

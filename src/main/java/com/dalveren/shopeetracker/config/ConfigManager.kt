/*
 * Holds the active tracker Config and keeps the per-type upload strategies in step with it.
 * asyncRequestTrackerConfig runs on the network executor, settles the deep-link config for the
 * first launch, then fetches the remote config and the UBTA whitelist. A fetched config is
 * flattened to the current locale, parsed, cached in shared preferences and assigned to
 * configInstance, whose setter pushes its values into EventTypeStrategyManager and
 * EventSendScheduler. When the fetch fails or returns an empty body, the cached copy is parsed
 * instead, at most once.
 */
package com.dalveren.shopeetracker.config

import android.os.SystemClock
import concurrency.LambdaRunnable
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.config.model.Config
import com.dalveren.shopeetracker.config.model.HttpSendStrategy
import com.dalveren.shopeetracker.data.CacheManager
import com.dalveren.shopeetracker.eventhandler.EventSendScheduler
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.mmp.MMPUtil
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager
import com.dalveren.shopeetracker.utils.GsonUtils
import com.dalveren.shopeetracker.utils.HttpClientHelper
import logging.Logger2 as Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

internal object ConfigManager {

  /**
   * Assigning an equal value is ignored. Any other value is stored and then applied through
   * updateStrategy, so every successful parseConfig reconfigures the senders.
   */
  var configInstance: Config = Config()
    set(value) {
      if (field == value) {
        return
      }
      field = value
      updateStrategy()
    }
  private var url = ""

  private var isQuerying = false

  private var preFetchTime: Long = 0

  // remote request config period, unit is second
  private var fetchRemotePeriod = 20 * 60
  private var loadRemoteConfigSuccess = false
  private var hasLoadLocalConfig = false

  fun parseConfigFromLocal() {
    if (loadRemoteConfigSuccess || hasLoadLocalConfig) {
      return
    }

    // request fail, retrieve from local
    val localConfigStr = CacheManager.querySPString("TRACKER_CONFIG_KEY_V2").orEmpty()
    try {
      parseConfig(localConfigStr)
    } catch (e: Exception) {
      Logger.debug(e.message)
    } finally {
      // This is marked in finally, so a cached config that fails to parse or is empty is not
      // retried.
      hasLoadLocalConfig = true
    }
  }

  fun set(configUrl: String) {
    url = configUrl
  }

  fun asyncRequestTrackerConfig() {
    if (!ShopeeTracker.isInitialized()) {
      return
    }
    ExecutorsManager.networkService.execute(
      LambdaRunnable.wrap {
        // A missing flag counts as the first launch. The flag is written false right after, so
        // only one run sees true.
        val isFirstTime = CacheManager.querySPBoolean("FIRST_TIME_LAUNCH") ?: true
        if (isFirstTime) {
          if (url.isNotEmpty() && ShopeeTracker.getInstance().ddlInterface != null) {
            // On the first launch with a config URL and a deep-link interface, the reset is
            // delayed two seconds on dataService instead of running at once.
            ExecutorsManager.dataService.schedule(
              { MMPUtil.setDDLConfig(null) },
              2,
              TimeUnit.SECONDS,
            )
          } else {
            MMPUtil.setDDLConfig(null)
          }

          CacheManager.setSPBoolean("FIRST_TIME_LAUNCH", false)
        } else {
          MMPUtil.setDDLConfig(null)
        }

        requestTrackerConfig(isFirstTime)
        UbtaWhiteListHandler.request()
      }
    )
  }

  /**
   * Collapses each top-level object to its entry for the current locale, falling back to its
   * "default" entry; non-object values stay as they are. E.g. with locale "id",
   * {"globalPeriod":{"id":5,"default":10}} becomes {"globalPeriod":5}. If neither key exists, Gson
   * stores JsonNull. Input GsonUtils cannot parse yields "".
   */
  fun flatConfigString(configStr: String): String {
    val mainJsonObject = GsonUtils.fromString(configStr) ?: return ""
    val locale = ShopeeTracker.getInstance().trackingMeta.locale ?: ""

    mainJsonObject.keySet().forEach { key ->
      val item = mainJsonObject.get(key)
      if (!item.isJsonObject) {
        return@forEach
      }

      val value = item.asJsonObject
      val jsonElement = value.get(locale) ?: value.get("default")
      mainJsonObject.add(key, jsonElement)
    }

    return GsonUtils.toJson(mainJsonObject, true)
  }

  private fun requestTrackerConfig(isFirstTimeOpenApp: Boolean) {
    if (url.isEmpty()) {
      return
    }

    if (isQuerying) {
      return
    }

    val curTime = SystemClock.elapsedRealtime()
    // The window is fetchRemotePeriod seconds on the elapsedRealtime clock, e.g. 1200 s is
    // 1,200,000 ms. preFetchTime is stamped only on success, so a failed fetch can retry on the
    // next call.
    if (preFetchTime > 0 && curTime - preFetchTime < fetchRemotePeriod * 1000) {
      return
    }

    isQuerying = true
    HttpClientHelper.api.sendGet(url).enqueue(
      object : Callback<ResponseBody> {

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
          try {
            val configStr = response.body()?.string().orEmpty()
            if (configStr.isEmpty()) {
              parseConfigFromLocal()
            } else {
              val flatStr = flatConfigString(configStr)
              // Parsing runs before caching, so a string that throws is never saved, and the catch
              // falls back to the cached copy.
              parseConfig(flatStr)
              CacheManager.setSPString("TRACKER_CONFIG_KEY_V2", flatStr)
              preFetchTime = curTime
              loadRemoteConfigSuccess = true
            }
          } catch (e: Exception) {
            parseConfigFromLocal()
            Logger.debug(e)
          } finally {
            isQuerying = false
            // After any onResponse outcome on the first launch, the deep-link code receives the
            // resulting configInstance and runs.
            if (isFirstTimeOpenApp) {
              MMPUtil.setDDLConfig(configInstance)
              MMPUtil.handleDDL()
            }
          }
        }

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
          isQuerying = false
          parseConfigFromLocal()
          Logger.debug(t)
          MMPUtil.setDDLConfig(null)
        }
      }
    )
  }

  private fun updateSingleStrategy(httpSendStrategy: HttpSendStrategy?, type: Int) {
    if (httpSendStrategy == null) {
      return
    }

    val typeStrategy =
      EventTypeStrategyManager.dic[type] ?: return

    typeStrategy.enable = httpSendStrategy.enable
    typeStrategy.threshold = httpSendStrategy.threshold
    val interval = httpSendStrategy.uploadInterval
    // The interval follows the remote value only while it still equals the old default. With
    // default 30 and interval 30, a remote 60 sets both to 60; an interval changed to 5 stays 5
    // while the default becomes 60.
    if (typeStrategy.interval == typeStrategy.defaultInterval) {
      typeStrategy.interval = interval
    }
    typeStrategy.defaultInterval = interval
    typeStrategy.shouldUpload = httpSendStrategy.shouldUpload
    httpSendStrategy.maxDataSize?.let {
      typeStrategy.maxDataSize = it.toInt()
    }
    httpSendStrategy.singleMaxDataSize?.let {
      typeStrategy.singleMaxDataSize = it.toInt()
    }
  }

  private fun updateStrategy() {
    // Each period is taken only when present and positive; otherwise the previous value stays.
    configInstance.fetchRemotePeriod?.takeIf { it > 0 }?.let {
      fetchRemotePeriod = it
    }
    configInstance.fetchBlackListPeriod?.takeIf { it > 0 }?.let {
      UbtaWhiteListHandler.fetchRemotePeriod = it
    }
    // 更新默认参数
    EventTypeStrategyManager.dic.values.forEach { strategy ->
      strategy.defaultSendCount = configInstance.globalBatchSize
      // This is checked after the new default is set: a sendCount of 100 with a batch size of 50
      // drops to 50, while 20 stays 20.
      if (strategy.sendCount >= strategy.defaultSendCount) {
        strategy.sendCount = configInstance.globalBatchSize
      }
    }
    EventSendScheduler.update(configInstance.globalPeriod)
    // Each present per-type strategy is copied onto the EventTypeStrategyManager entry with the
    // given type key. A null strategy or an absent key is skipped.
    updateSingleStrategy(
      configInstance.apmStrategy,
      3
    )
    updateSingleStrategy(
      configInstance.apmsStrategy,
      5
    )
    updateSingleStrategy(
      configInstance.datapointStrategy,
      4
    )
    updateSingleStrategy(
      configInstance.realtimeStrategy,
      7
    )
    updateSingleStrategy(
      configInstance.ubtV4Strategy,
      6,
    )
    updateSingleStrategy(
      configInstance.adsStrategy,
      11,
    )
  }

  private fun parseConfig(configStr: String) {
    configInstance = GsonUtils.gson.fromJson(configStr, Config::class.java)
  }
}

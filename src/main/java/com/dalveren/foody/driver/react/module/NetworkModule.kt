/*
 * Exposes three synchronous network lookups to React Native JavaScript: the Wi-Fi IP address, a
 * network type code and a status value read from FailureMonitors.networkState. Each method reads
 * its value, logs it under the "NetworkModule" tag and returns it unchanged, and the module keeps
 * no state of its own.
 */
package com.dalveren.foody.driver.react.module

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.apm.netquality.utils.NetworkUtils
import com.dalveren.foody.driver.tracker.nonbizapitracker.utils.NonBizNetworkStatusUtils
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import app.foreground.AppContextHolder
import logging.Logger2
import app.eventbus.FailureMonitors

@XReactModule(value = "Network")
class NetworkModule(reactContext: ReactApplicationContext) :
  BaseReactModule(reactContext) {

  companion object {
    const val TAG = "NetworkModule"
  }

  /**
   * A blocking synchronous method returns its value directly to the JS caller, with no promise or
   * callback, so the JS thread waits while the lookup runs.
   */
  @ReactMethod(
    isBlockingSynchronousMethod = true
  )
  fun getIpAddress(): String {
    // This reads from the application context, so it works even when no activity is attached.
    val wifiIp = NetworkUtils.getWifiIp(
      AppContextHolder.appContext
    )
    Logger2.info("NetworkModule", { "getIpAddress >>> $wifiIp" })
    return wifiIp
  }

  @ReactMethod(
    isBlockingSynchronousMethod = true
  )
  fun getNetType(): Int {
    val netType = NonBizNetworkStatusUtils.getNetworkType()
    Logger2.info("NetworkModule", { "getNetType() >>> $netType" })
    return netType
  }

  @ReactMethod(
    isBlockingSynchronousMethod = true
  )
  fun getStatus(): Int {
    val status = FailureMonitors.networkState
    Logger2.info("NetworkModule", { "getStatus() >>> $status" })
    return status
  }

}

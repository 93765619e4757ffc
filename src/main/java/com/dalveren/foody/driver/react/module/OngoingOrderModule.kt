/*
 * Receives order data pushed from React Native JavaScript and forwards it to native consumers.
 * Ongoing orders are parsed from JSON and handed to the OrderHistoryRedDotViewModel scoped to
 * MainActivity. Picked-order lists are parsed into RemindOrderInfo lists and passed to
 * IxnoTorRemindManager on a background coroutine. Every promise-taking method resolves with null,
 * except when an ongoing-order payload cannot be used, which rejects.
 */
package com.dalveren.foody.driver.react.module

import androidx.lifecycle.ViewModelProvider
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.MainActivity
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import logging.Logger2
import json.JsonUtils
import dispatchers.AppDispatchers
import ixnotor.IxnoTorRemindManager
import app.chat.store.OrderHistoryRedDotViewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@XReactModule(value = OngoingOrderModule.MODULE_NAME)
class OngoingOrderModule(reactContext: ReactApplicationContext) :
  BaseReactModule(reactContext) {

  companion object {
    const val MODULE_NAME = "OngoingOrder"
    private const val TAG = "OngoingOrderModule"
  }
  /**
   * Every parameter has a default, so Kotlin generates a no-arg constructor. If Gson builds the
   * object through it, a payload that omits "ongoingOrders" yields an empty list.
   */
  data class OngoingOrderResult(
    @SerializedName("ongoingOrders")
    val ongoingOrders: List<OngoingOrder> = listOf()
  )

  data class OngoingOrder(
    @SerializedName("orderId")
    val orderId: String = "",
    @SerializedName("buyerId")
    val buyerId: String? = null,
    @SerializedName("receiverId")
    val receiverId: String? = null,
    @SerializedName("serviceType")
    val serviceType: Int? = null,
  )

  /**
   * Returns the view model only while the current activity is a live MainActivity.
   * ViewModelProvider on that activity returns the activity-scoped instance, so updates reach
   * state the activity shares. In any other case it logs a warning and returns null, and callers
   * skip their update without error.
   */
  private fun tryGetOrderHistoryViewModel(): OrderHistoryRedDotViewModel? {
    val activity = currentActivity
    if (activity is MainActivity && !activity.isDestroyed && !activity.isFinishing) {
      return ViewModelProvider(activity).get(OrderHistoryRedDotViewModel::class.java)
    }
    Logger2.warn(TAG, { "not met activity $activity" })
    return null
  }

  @ReactMethod
  fun onFetchOngoingOrderFailed() {
    tryGetOrderHistoryViewModel()?.onFetchFailed()
  }

  @ReactMethod
  fun onFetchOngoingOrderSuccess(params: String, promise: Promise) {
    val ongoingOrders = JsonUtils.fromJsonWithType<OngoingOrderResult>(
      Gsons.ReactNative.gson(),
      params,
      object : TypeToken<OngoingOrderResult>() {}.type
    )?.ongoingOrders

    // A null here covers two cases: a payload JsonUtils could not parse, and one whose list came
    // back null. An empty list is accepted and forwarded.
    if (null == ongoingOrders) {
      promise.reject(IllegalArgumentException("onFetchOngoingOrderSuccess failed: params is invalid."))
      return
    }
    // If no live MainActivity is found, the orders are dropped, but the promise still resolves.
    tryGetOrderHistoryViewModel()?.setOngoingOrders(ongoingOrders)
    promise.resolve(null)
  }

  @ReactMethod
  fun mergePickedOrders(params: String, promise: Promise) {
    // A payload that does not parse is ignored, and the promise resolves either way, so JS cannot
    // tell whether the merge was scheduled.
    JsonUtils.fromJsonWithType<ArrayList<IxnoTorRemindManager.RemindOrderInfo>>(
      Gsons.ReactNative.gson(),
      params,
      object : TypeToken<ArrayList<IxnoTorRemindManager.RemindOrderInfo>?>() {}.type
    )?.let {
      // This runs as a fire-and-forget coroutine on a background dispatcher, and the promise
      // resolves without waiting for it.
      GlobalScope.launch(AppDispatchers.background()) {
        IxnoTorRemindManager.mergeOrders(it)
      }
    }
    promise.resolve(null)
  }

  @ReactMethod
  fun refreshPickedOrders(params: String, promise: Promise) {
    JsonUtils.fromJsonWithType<ArrayList<IxnoTorRemindManager.RemindOrderInfo>>(
      Gsons.ReactNative.gson(),
      params,
      object : TypeToken<ArrayList<IxnoTorRemindManager.RemindOrderInfo>?>() {}.type
    )?.let {
      GlobalScope.launch(AppDispatchers.background()) {
        // Uses the same parsing and fire-and-forget flow as mergePickedOrders, but the list goes
        // to IxnoTorRemindManager.init instead of mergeOrders.
        IxnoTorRemindManager.init(it)
      }
    }
    promise.resolve(null)
  }

  override fun getName(): String = MODULE_NAME

}

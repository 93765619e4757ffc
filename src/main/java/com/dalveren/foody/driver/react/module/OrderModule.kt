/*
 * Registers a React Native module whose bridge name starts as "Order" and can be replaced through
 * setName. The module builds an OrderModuleHelper from the current activity. The activity-result
 * and new-intent hooks do nothing, and both receipt methods are deprecated with empty bodies.
 */
package com.dalveren.foody.driver.react.module

import android.content.Intent
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseActivityResultModule
import activityhelper.OrderModuleHelper

@XReactModule(value = OrderModule.MODULE_NAME)
class OrderModule(reactContext: ReactApplicationContext) :
  ReactBaseActivityResultModule<OrderModuleHelper>(reactContext) {

  companion object {
    const val TAG = "OrderModule"
    const val MODULE_NAME = "Order"
  }

  /**
   * getName reports the most recent name passed to setName, or MODULE_NAME if setName was never
   * called.
   */
  private var moduleName = MODULE_NAME

  override fun setName(name: String) {
    moduleName = name
  }

  override fun getName(): String {
    return moduleName
  }

  /**
   * The host argument is ignored. The helper gets currentActivity, which is null when no activity
   * is attached.
   */
  override fun initHelper(host: IReactHost?): OrderModuleHelper {
    return OrderModuleHelper(currentActivity)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

  @Deprecated("RN已经不再使用Native 小票上传模块，清理掉相关代码，保留空实现")
  @ReactMethod
  fun uploadReceipt(params: String, promise: Promise) {

  }

  @Deprecated("RN已经不再使用Native 小票上传模块，清理掉相关代码，保留空实现")
  @ReactMethod
  fun getUploadReceipt(params: String, promise: Promise) {

  }

  override fun onNewIntent(intent: Intent?) {}

}

/*
 * Lets React Native report events to native code: an order being accepted, finished or cancelled
 * tells the location reporter that its orders changed, and any other type is only logged.
 */
package com.dalveren.foody.driver.react.module

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import delivery.LocationReporter
import logging.Logger2

/**
 * @description RN => native, 监听rn端事件通知
 */
@XReactModule("RNNotifier")
class RNNotifier(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    private companion object {
        const val TAG = "RNNotifier"
    }

    @ReactMethod
    fun notifyEvent(type: Int, params: String) {

        Logger2.info(TAG) {
            "notifyEvent: type = $type"
        }

        // Unmatched types fall through with no action and no error.
        when (type) {
            EventType.DRIVER_FINISH_ORDER.value,
            EventType.DRIVER_CANCEL_ORDER.value,
            EventType.DRIVER_ACCEPT_ORDER.value -> {
                LocationReporter.instance.onOrderChanged()
            }
        }
    }
}

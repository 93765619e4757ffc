/*
 * Gives React Native the device fingerprint. On the IO dispatcher it reads the fingerprint and the
 * fingerprint switch from app config. It then resolves the promise with a JSON object that holds
 * an error flag and a data string.
 */
package com.dalveren.foody.driver.react.module

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import appconfig.AppConfigHolder
import com.google.gson.JsonObject
import dispatchers.AppDispatchers
import fingerprint.DeviceFingerprint
import json.JsonHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@XReactModule("Sps")
class SPSModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    @ReactMethod
    fun getSpsFp(promise: Promise): Job {
        return GlobalScope.launch(AppDispatchers.io) {
            val fp = DeviceFingerprint.instance.getFingerprint()
            val fpEnable = AppConfigHolder.appConfigHolderInstance.getConfig().getSwitches().isFpEnabled()
            val resolver = PromiseResolver<JsonObject>(promise)

            // error is 1 without a fingerprint; data then reports the init switch state
            val res: JsonObject = JsonHelper.addNumber(JsonObject(), "error", if (fp.isNullOrBlank()) 1 else 0)
            // Fingerprint "abc" gives error 0 and data "abc". A null fingerprint with the switch
            // off gives error 1 and "init switch is closed". A blank non-null fingerprint gives
            // error 1 and the blank value itself as data.
            resolver.resolve(JsonHelper.addString(res, "data", fp ?: if (!fpEnable) "init switch is closed" else "init switch is opened"))
        }
    }
}

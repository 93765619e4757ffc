/*
 * Opens the system dialer for a phone number sent from JavaScript. The JSON parameters are parsed
 * into PhoneDialParams, and an ACTION_DIAL intent with a "tel:" URI is started from the
 * application context. The promise resolves with 1 once the activity starts, and rejects if
 * parsing or starting fails.
 */
package com.dalveren.foody.driver.react.module

import android.content.Intent
import android.net.Uri
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import app.foreground.AppContextHolder
import logging.Logger2
import json.JsonUtils
import phonedial.PhoneDialParams

@XReactModule(value = "PhoneDial")
class PhoneDialModule(reactContext: ReactApplicationContext) :
    BaseReactModule(reactContext) {

  companion object {
    const val TAG = "PhoneDialModule"
  }

  @ReactMethod
  fun gotoPhoneDialPage(params: String, promise: Promise) {
    val parsedParams = JsonUtils.fromJson(
        Gsons.ReactNative.gson(),
        params,
        PhoneDialParams::class.java
    )
    if (parsedParams == null) {
      Logger2.error(TAG, { "gotoPhoneDialPage >>> oops! params is invalid. raw: ${params}" })
      promise.reject(IllegalArgumentException("goto phone dial page failed because params is invalid."))
      return
    }
    // ACTION_DIAL only pre-fills the dialer, and the user still places the call, so no call
    // permission is required.
    val intent = Intent(Intent.ACTION_DIAL)
    intent.apply {
      // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK; without
      // it, startActivity throws.
      addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      data = Uri.parse("tel:${parsedParams.phoneNumber}")
    }
    try {
      AppContextHolder.appContext.startActivity(intent)
      promise.resolve(1)
    } catch (e: Exception) {
      Logger2.error(TAG, { "oops! goto phone dial page occur an exception." })
      promise.reject(IllegalArgumentException("goto phone dial page failed."))
    }
  }
}

/*
 * Opens the device's SMS compose screen from React Native. The JSON parameters are parsed into
 * recipients and an optional body and turned into a smsto intent. The promise resolves with
 * OPEN_PAGE_SUCCESS once the activity starts, and rejects on unparsable JSON or a failed launch.
 */
package com.dalveren.foody.driver.react.module

import android.content.Intent
import android.net.Uri
import app.foreground.AppContextHolder
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import json.JsonUtils
import logging.Logger2
import model.SmsParams
import com.google.common.base.Joiner

@XReactModule("SMS")
class SMSModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    companion object {
        const val TAG = "SMSModule"

        const val OPEN_PAGE_SUCCESS = 1
        const val SERVICE_NOT_SUPPORT = 2
    }

    @ReactMethod
    fun gotoSendSMSPage(params: String, promise: Promise) {
        // A null parse result takes the run branch below and rejects. Numbers are joined with
        // commas, so ["111","222"] gives smsto:111,222, and a missing list gives smsto: with no
        // recipient.
        JsonUtils.fromJson(Gsons.gson, params, SmsParams::class.java)?.let { smsParams ->
            val phoneNumbers: String? = smsParams.phoneNumbers?.let { smsNumberList ->
                Joiner.on(",").join(smsNumberList)
            }
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                // Required because the activity is started from the application context rather
                // than from an activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                data = Uri.parse("smsto:${phoneNumbers.orEmpty()}")
                smsParams.body?.let { smsBody ->
                    putExtra("sms_body", smsBody)
                }
            }
            // Any exception from startActivity, such as no app handling smsto, is logged and
            // turned into a rejection.
            try {
                AppContextHolder.appContext.startActivity(intent)
                promise.resolve(OPEN_PAGE_SUCCESS)
            } catch (e: Exception) {
                Logger2.error(TAG) { "gotoSendSMSPage: failed to open the SMS page." }
                promise.reject(IllegalArgumentException("goto send SMS page failed."))
            }
        } ?: run {
            Logger2.error(TAG) { "gotoSendSMSPage: invalid params = $params" }
            promise.reject(IllegalArgumentException("goto send SMS page failed because params is invalid."))
            return
        }
    }
}

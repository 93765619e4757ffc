package com.dalveren.foody.driver.react.module

import android.content.Intent
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseActivityResultModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import json.JsonUtils
import media.module.MediaModuleHelper
import photo.CaptureRequest
import selection.MediaSelectRequest

/** The module JS reaches for pictures: the camera page and the gallery, through the page's [MediaModuleHelper]. */
class GAImagePicker(reactContext: ReactApplicationContext) : ReactBaseActivityResultModule<MediaModuleHelper>(reactContext) {

    override fun initHelper(host: IReactHost?): MediaModuleHelper = MediaModuleHelper(currentActivity)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        helper.onActivityResult(requestCode, resultCode, data, null)
    }

    override fun onNewIntent(intent: Intent?) {}

    /** Takes a picture as [params] (a CaptureRequest's JSON) asks; the promise gets the pictures. */
    @ReactMethod
    fun takePhoto(params: String, promise: Promise) {
        helper.takePhoto(JsonUtils.fromJson(Gsons.gson, params, CaptureRequest::class.java) ?: CaptureRequest(), promise)
    }

    /** Picks photos or videos from the gallery as [params] (a MediaSelectRequest's JSON) asks. */
    @ReactMethod
    fun selectMedia(params: String, promise: Promise) {
        helper.selectMedia(PromiseResolver(promise), JsonUtils.fromJson(Gsons.gson, params, MediaSelectRequest::class.java) ?: MediaSelectRequest())
    }
}

package com.dalveren.foody.driver.react.module

import android.content.Intent
import com.dalveren.android.router.service.IRouterService
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseActivityResultModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import media.module.ActivityResultStore
import service.ServiceLocator

/** The module JS reaches for native navigation: a native page opened for its result, which [ActivityResultStore] answers JS with. */
internal class FoodyNavigateModule(reactContext: ReactApplicationContext) : ReactBaseActivityResultModule<ActivityResultStore>(reactContext) {

    override fun initHelper(host: IReactHost?): ActivityResultStore = ActivityResultStore

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        helper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent?) {}

    /** Opens the native page at the route [url] over the React page; JS gets its result code and data. */
    @ReactMethod
    fun pushForResult(url: String, promise: Promise) {
        val code = helper.storePromise(promise)
        val activity = currentActivity
        if (activity == null || ServiceLocator.get(IRouterService::class.java)?.build(url)?.startForResult(activity, code) != true) {
            helper.pendingPromises.remove(code)
            promise.reject(IllegalArgumentException("no page for $url"))
        }
    }
}

/*
 * Bridges React Native to the wallet's payment screens. Two methods validate JSON parameters and
 * navigate through the router service to the payment info or payment method page, starting it for
 * a result when there is a current activity. The other two preload a payment-select web view on
 * the main dispatcher and hand it to PaymentSelectManager, or release it. Each method that takes a
 * promise resolves it with null on success and rejects it on unparsable or incomplete parameters;
 * the navigation methods also reject when the router or builder is missing.
 */
package com.dalveren.foody.driver.react.module

import android.content.MutableContextWrapper
import app.foreground.AppContextHolder
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.hybrid.data.TitleBarInfo
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.wallet.spm.PaymentSelectManager
import com.dalveren.foody.driver.wallet.spm.PaymentSelectWebView
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import dispatchers.AppDispatchers
import json.JsonUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger2
import model.PayCodeParams
import model.PaySelectParams
import service.ServiceLocator

@XReactModule("SPM")
class SPMModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    companion object {
        const val TAG = "SPMModule"
    }

    @ReactMethod
    fun openPayCodePage(params: String, promise: Promise) {
        // A parse failure or a blank url falls out of this block to the rejection at the end of
        // the method.
        JsonUtils.fromJson(Gsons.gson, params, PayCodeParams::class.java)?.let { payCodeParams ->
            if (payCodeParams.url.isNotBlank()) {

                // Each ?. step skips the navigation if the router service is absent or
                // the builder is null, and the promise is then rejected.
                ServiceLocator.getService(IRouterService::class.java)?.build("/driver/wallet/payment_info")?.putString("url", payCodeParams.url)
                    ?.apply {
                        // Cookies are optional and are passed in their toString form; when they
                        // are absent the extra is left unset.
                        payCodeParams.cookies?.toString()?.let { cookies ->
                            putString("cookies", cookies)
                        }
                        // Both navigation methods use request code 2954; without a current
                        // activity, build() is called instead of startForResult.
                        val activity = currentActivity
                        if (activity != null) {
                            startForResult(activity, 2954)
                        } else {
                            build()
                        }
                    } ?: return promise.reject(IllegalStateException("open payment code page failed because router is unavailable."))
                // The promise resolves as soon as navigation has been issued, not when the page
                // returns a result.
                promise.resolve(null)
                return
            }
        }

        Logger2.error(TAG) { "openPayCodePage: params are invalid, length = ${params.length}" }
        promise.reject(IllegalArgumentException("open payment code page failed because params is invalid."))
    }

    @ReactMethod
    fun openPaySelectPage(params: String, promise: Promise) {
        // Both url and sessionStorageJs are required; if either is missing or blank, control
        // reaches the rejection below.
        JsonUtils.fromJson(Gsons.gson, params, PaySelectParams::class.java)?.let { paySelectParams ->
            if (!paySelectParams.url.isNullOrBlank() && !paySelectParams.sessionStorageJs.isNullOrBlank()) {
                // The title text comes from the current activity's resources, so with no activity
                // the titleKey is null.
                val titleBarInfo = TitleBarInfo(titleKey = currentActivity?.getString(R.string.payment_method))
                ServiceLocator.getService(IRouterService::class.java)?.build("/driver/wallet/payment_method")?.putString("url", paySelectParams.url)
                    ?.putParcelable("titleBar", titleBarInfo)
                    ?.putString("set_session_storage_js", paySelectParams.sessionStorageJs)
                    ?.apply {
                        val activity = currentActivity
                        if (activity != null) {
                            startForResult(activity, 2954)
                        } else {
                            build()
                        }
                    } ?: return promise.reject(IllegalStateException("open payment selected page failed because router is unavailable."))
                promise.resolve(null)
                return
            }
        }

        Logger2.error(TAG) { "openPaySelectPage: invalid params = $params" }
        promise.reject(IllegalArgumentException("open payment selected page failed because params is invalid."))
    }

    @ReactMethod
    fun preloadPaySelectPage(params: String, promise: Promise) {
        JsonUtils.fromJson(Gsons.gson, params, PaySelectParams::class.java)?.let { paySelectParams ->
            if (!paySelectParams.url.isNullOrBlank()) {
                // The work moves to the main dispatcher because web views must be created there.
                // The promise is resolved inside the coroutine, after this method has already
                // returned.
                GlobalScope.launch(AppDispatchers.main) {
                    PaymentSelectManager.instance.let { spManager ->
                        if (spManager.isReady) {
                            Logger2.info(TAG) { "start preloading webView. url = ${paySelectParams.url}." }
                            // MutableContextWrapper lets the web view's base context be replaced
                            // later through setBaseContext.
                            val mutableContextWrapper = MutableContextWrapper(AppContextHolder.appContext.applicationContext)
                            val paymentSelectWebView = PaymentSelectWebView(mutableContextWrapper)
                            paymentSelectWebView.preload(paySelectParams.url)
                            spManager.attach(paymentSelectWebView)
                        } else {
                            Logger2.warn(TAG) { "payment select page is not ready, skip preloading." }
                        }
                    }
                    promise.resolve(null)
                }
                // Returning here skips the rejection, since the launched coroutine settles the
                // promise.
                return
            }
        }

        Logger2.error(TAG) { "preloadPaySelectPage: invalid params = $params" }
        promise.reject(IllegalArgumentException("preload pay select page failed because params is invalid."))
    }

    @ReactMethod
    fun releasePaySelectPage() {
        // Runs on the same dispatcher that preloadPaySelectPage uses to attach views.
        GlobalScope.launch(AppDispatchers.main) {
            PaymentSelectManager.instance.release()
        }
    }
}

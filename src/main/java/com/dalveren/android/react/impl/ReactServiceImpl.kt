/*
 * Bridges the app to the React SDK's runtimes, which are looked up by app name; the main app's
 * name comes from BaseRealReactActivity. Page openings first check the installed bundle's
 * registered components. They then build a router request for the single React activity route,
 * carrying the component name and optional JSON params as extras. Event emission, the readiness
 * wait and the version query all look up the main app's runtime or record, while
 * updateToNewestVersion restarts the runtime of each installed app.
 */
package com.dalveren.android.react.impl

import android.app.Activity
import android.app.AlertDialog
import app.bundle.BundleInfoManager
import com.dalveren.android.react.impl.activity.BusinessReactActivity
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.android.router.service.RouteRequest
import com.dalveren.react.activity.BaseRealReactActivity
import com.dalveren.react.sdk.ReactSDK
import com.dalveren.react.sdk.reactmanager.ReactRuntime
import com.facebook.react.modules.core.DeviceEventManagerModule
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import logging.Logger2
import react.bundle.BundleFileUtils
import service.ServiceLocator

/**
 * The app's React host over the React SDK: pages open through the router at
 * [BusinessReactActivity.ROUTER_PATH], events go to the "main" app's JS.
 */
class ReactServiceImpl : IReactService() {

    override fun emitEventToRN(eventName: String, data: Any?) {
        // A missing runtime, a missing instance manager or a context not yet created all give null
        // here.
        val context = ReactSDK.getReactRuntime(MAIN_APP)?.instanceManager?.currentReactContext
        if (context == null) {
            Logger2.warn(TAG) { "emitEventToRN($eventName) dropped: React is not running" }
            return
        }
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(eventName, data)
    }

    override fun openPage(pageName: String) {
        // Nothing opens when the router service is missing or the component is not registered; the
        // call then does nothing.
        pageRequest(pageName, null)?.build()
    }

    override fun openRNPage(pageName: String, params: String?, requestCode: Int?, activity: Activity?) {
        val request = pageRequest(pageName, params) ?: return
        // A requestCode without an activity is ignored.
        if (activity != null && requestCode != null) {
            request.startForResult(activity, requestCode)
        } else if (activity != null) {
            request.show(activity)
        } else {
            request.build()
        }
    }

    override fun openReactFragment(pageName: String, params: String?, forwardFlag: Int) {
        pageRequest(pageName, params)?.withFlags(forwardFlag)?.build()
    }

    override fun launchReactComponent(pageName: String) = openPage(pageName)

    /** Only components the installed bundle registers open; the router opens the page. */
    private fun pageRequest(pageName: String, params: String?): RouteRequest? {
        // Returning null here makes every open call do nothing for an unknown component.
        if (!BundleInfoManager.isModuleRegistered(pageName)) return null
        return ServiceLocator.get(IRouterService::class.java)
            ?.build(BusinessReactActivity.ROUTER_PATH)
            ?.putString(BaseRealReactActivity.EXTRA_MODULE_NAME, pageName)
            ?.apply { params?.let { putString(BaseRealReactActivity.EXTRA_PARAMS, it) } }
    }

    override fun readContent(appName: String, path: String): String? = BundleFileUtils.readBundle(appName, path)

    /**
     * An empty record list gives null rather than an empty string; apps a (version 3) and b
     * (version 5) give "a:3,b:5".
     */
    override fun getBundleInfo(): String? = ReactSDK.getAppRecords()
        .takeIf { it.isNotEmpty() }
        ?.joinToString(",") { "${it.appName}:${it.version}" }

    /**
     * Polls every 50 ms. After 10 000 ms withTimeoutOrNull yields null, which the elvis turns into
     * false, so at most about 200 polls run.
     */
    override suspend fun waitReactInitReady(): Boolean = withTimeoutOrNull(INIT_TIMEOUT_MS) {
        while (ReactSDK.getReactRuntime(MAIN_APP)?.instanceManager?.currentReactContext == null) {
            delay(POLL_MS)
        }
        true
    } ?: false

    /** Starts the installed apps again, so that their pages load the bundles now on disk. */
    override fun updateToNewestVersion() {
        ReactSDK.getAppRecords().forEach { record ->
            ReactSDK.getReactRuntime(record.appName)?.instanceManager?.apply {
                /**
                 * The old context is destroyed first, then a new one is built in the background,
                 * so the call returns before the new bundle has loaded.
                 */
                destroy()
                createReactContextInBackground()
            }
        }
    }

    /** Shows the installed React apps and their versions. */
    override fun openDebugActivity(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle("React bundles")
            .setMessage(getBundleInfo() ?: "-")
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun getReactRuntime(appName: String): ReactRuntime? = ReactSDK.getReactRuntime(appName)

    override fun getModuleName(activity: Activity): String? = (activity as? BaseRealReactActivity)?.screenName

    override fun getMainBundleVersion(): Int? = ReactSDK.getAppRecord(MAIN_APP)?.version

    private companion object {
        const val TAG = "ReactService"
        const val MAIN_APP = BaseRealReactActivity.DEFAULT_APP_NAME
        const val INIT_TIMEOUT_MS = 10_000L
        const val POLL_MS = 50L
    }
}

/*
 * Base React activity that loads a mini-app bundle before rendering and routes permission work and
 * page tracking. beforeRenderReact opens with onBeginLoading, asks the runtime for a result code,
 * dispatches to the render, first-load or error hooks, and ends every path with onEndLoading,
 * which RnLoadingDialog handles. App permission requests, checks and results all go through one
 * permission handler, while the React Native listener variant only logs.
 */
package com.dalveren.react.activity

import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener
import com.dalveren.react.module.permission.ShopeePermissionHandler
import com.dalveren.react.sdk.multi.MultiBundleLoader
import permission.PermissionResults
import tracker.ViewTracker
import dialog.RnLoadingDialog
import request.PermissionCheckRequest
import request.PermissionRequest
import logging.Logger2
import pagetracking.PageTracking
import pagetracking.PageTrackingInfo

abstract class FoodyBaseReactActivity : BaseRealReactActivity(), PermissionAwareActivity, ViewTracker,
    MultiBundleLoader.BundleLoaderListener {
    private val permissionProvider: ShopeePermissionHandler = ShopeePermissionHandler(context)
    /**
     * Open so subclasses can replace it; the tracked name falls back to the class simple name when
     * getScreenName returns null.
     */
    open val pageTrackingInstance: PageTracking = object : PageTracking {
        override fun getPageTrackingInfo(): PageTrackingInfo {
            return PageTrackingInfo(getScreenName() ?: this@FoodyBaseReactActivity.javaClass.simpleName, false)
        }
    }

    companion object {
        private const val TAG = "FoodyBaseReactActivity"
    }

    override fun beforeRenderReact() {
        onBeginLoading()
        // Without a runtime, the error hook finishes the activity, and onEndLoading still runs
        // before returning.
        if (reactRuntime == null) {
            onUIError()
            onEndLoading()
            return
        }
        val errorCode = reactRuntime.loadMiniAppBundle()
        Logger2.debug(TAG) { "loadMiniAppBundle errorCode: $errorCode" }
        // 2 renders, 3 renders and runs the first-load hook, any other code is an error
        when (errorCode) {
            3 -> {
                onRender()
                onFirstLoad()
            }

            2 -> onRender()
            else -> onUIError()
        }
        onEndLoading()
    }

    /**
     * The handler is told of results only after the superclass call returns.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionProvider.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onBeginLoading() {
        Logger2.debug(TAG) { "on loading begin" }
    }

    override fun onEndLoading() {
        RnLoadingDialog.onEndLoading(this)
    }

    override fun onFirstLoad() {
        RnLoadingDialog.onFirstLoad(this)
    }

    override fun onRender() {
        Logger2.debug(TAG) { "onRender" }
    }

    override fun onUIError() {
        Logger2.debug(TAG) { "on error and finished" }
        finish()
    }

    /**
     * The listener is never called, so React Native callers get no permission result.
     */
    override fun requestPermissions(permissions: Array<out String>?, requestCode: Int, listener: PermissionListener?) {
        Logger2.debug(TAG) { "requestPermissions: native not support" }
    }

    override fun requestPermissions(request: PermissionRequest, listener: PermissionResults.Listener) {
        permissionProvider.requestAppPermissions(this, request, listener)
    }

    open fun checkAppPermissions(request: PermissionCheckRequest, listener: PermissionResults.Listener?) {
        permissionProvider.checkAppPermissions(this, request, listener)
    }

    /**
     * Returns the same instance on every call unless a subclass overrides the property.
     */
    override fun getPageTracking(): PageTracking {
        return pageTrackingInstance
    }
}

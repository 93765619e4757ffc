package r40

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.router.service.IRouterService
import logging.Logger2
import service.ServiceLocator

/**
 * Opens an app locator (AppRL): a web address ("http…"), a React page ("reactNative?module=<component>") or a
 * native page ("native?path=<route>"); [extras] go with a native page.
 */
object AppRLNavigator {
    private const val TAG = "AppRLNavigator"

    /** False when the locator is of no known kind or nothing could open it. */
    fun open(activity: Activity, appRL: String, extras: Bundle?): Boolean {
        if (appRL.startsWith("http://") || appRL.startsWith("https://")) {
            return ServiceLocator.get(IRouterService::class.java)?.build(WEB_PAGE_ROUTE)?.putString("url", appRL)?.show(activity) ?: false
        }
        val uri = Uri.parse("apprl://$appRL")
        return when (uri.host) {
            "reactNative" -> {
                val module = uri.getQueryParameter("module") ?: return false
                val react = ServiceLocator.get(IReactService::class.java) ?: return false
                react.launchReactComponent(module)
                true
            }
            "native" -> {
                val path = uri.getQueryParameter("path") ?: return false
                val request = ServiceLocator.get(IRouterService::class.java)?.build(path) ?: return false
                extras?.let { request.extras.putAll(it) }
                request.show(activity)
            }
            else -> {
                Logger2.warn(TAG) { "open($appRL): unknown locator" }
                false
            }
        }
    }

    private const val WEB_PAGE_ROUTE = "/main/hybrid"
}

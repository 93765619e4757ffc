/*
 * Gives hybrid bridge modules a shared way to open another web page and to close the current page
 * after a navigation request. portalWebView logs the request, parses the optional navbar JSON into
 * title bar info, and builds a route to "/main/hybrid" that carries the URL and any title bar.
 * Subclasses supply moduleName, which tags every log line this class writes.
 */
package app.hybrid.bridge

import android.app.Activity
import android.content.Context
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import com.dalveren.web.sdk.bridge.protocol.configurepage.ConfigurePageRequest
import com.dalveren.web.sdk.bridge.protocol.navigation.NavigateRequest
import json.JsonUtils
import service.ServiceLocator
import logging.Logger2
import module.BridgeModuleBase
import titlebar.TitleBarMapper

abstract class BaseHybridBridgeModule(context: Context) : BridgeModuleBase(context) {

    /**
     * 跳转地址
     *
     * @param url 地址
     * @param navbarStr titlebar字符串
     */
    open fun portalWebView(url: String, navbarStr: String?) {

        Logger2.log(
            moduleName,
            PortalWebViewLogLambda(navbarStr = navbarStr, url = url)
        )
        // When parsing gives null, no "titleBar" extra is added and the route carries only the
        // url.
        val navbarMessage = JsonUtils.fromJson(Gsons.getGson(),
            navbarStr, ConfigurePageRequest.NavbarMessage::class.java)
        val titleBarInfo =
            navbarMessage?.let { TitleBarMapper.fromNavbarMessage(navbarMessage) }
        ServiceLocator.get(IRouterService::class.java)?.build("/main/hybrid")
            ?.putString("url", url)
            ?.apply { titleBarInfo?.let{ putParcelable("titleBar",titleBarInfo)} }
            ?.let {
                // Inside a DriverHybridActivity the page is started for a result with
                // REQUEST_CODE; from any other context only build() is called on the route.
                val activity = getContext() as? DriverHybridActivity
                if (activity != null){
                    it.startForResult(activity, REQUEST_CODE)
                }
                else it.build()
            }
    }

    abstract val moduleName: String

    /**
     * Acts only when popSelf() is true and the context is an Activity; the 0,0 transition makes
     * the page finish with no animation.
     */
    fun NavigateRequest.popSelfIfNecessary() {
        if (popSelf()) {
            val activity = getContext() as? Activity
            activity?.let {
                Logger2.log(moduleName) { "popSelfIfNecessary() >>> finish InHouseCustomServiceWebActivity" }
                it.overridePendingTransition(0,0)
                it.finish()
            }

        }
    }

    companion object {
        /**
         * Request code used only by the startForResult call in portalWebView.
         */
        private const val REQUEST_CODE = 2954
    }

}

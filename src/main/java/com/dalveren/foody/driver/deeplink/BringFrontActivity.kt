/*
 * Receives deep links and universal links and passes them on to internal handling without showing
 * any screen of its own. On each onResume, and on each onNewIntent, dispatchIntent reads the
 * intent's data uri and consumes it. If the uri is a universal link, dispatchIntent unwraps its
 * "url" parameter. Only WAL deeplinks then reach handleWalDeeplink, and onResume finishes the
 * activity with no transition animation.
 */
package com.dalveren.foody.driver.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.dalveren.android.router.service.IRouterService
import com.dalveren.tob.acc.ToBAccountManager
import com.dalveren.tob.acc.auth.whatsappauthlink.ToBWhatsAppConnector
import app.ui.BaseActivity
import jo.logDebug
import jo.logInfo
import jo.logWarn
import service.ServiceLocator
import router.DeeplinkParser

/**
 * 用来承接从 universal-link|deep-link 进来的请求
 * 只用来接起请求，然后内部分发处理。
 */
class BringFrontActivity : BaseActivity() {

    companion object {}

    /**
     * Goes to /driver/home and stops if the account SDK is not initialized. Otherwise it passes a
     * non-blank "token" query value, together with this activity, to the WhatsApp connector. A
     * missing or blank token does nothing.
     */
    fun handleWalDeeplink(uri: Uri) {
        if (!ToBAccountManager.isInitialized()) {
            // SDK 未初始化，跳转到首页
            "BringFrontActivity".logWarn { "processWALDeeplink sdk is not inited" }
            ServiceLocator.getService(IRouterService::class.java)?.build("/driver/home")?.navigate()
            return
        }
        val query = uri.getQueryParameter("token")
        "BringFrontActivity".logInfo { "processWALDeeplink: hasToken=${!query.isNullOrBlank()}." }
        if (query.isNullOrBlank()) {
            return
        }
        ToBWhatsAppConnector.openWhatsAppLink(this, query)
    }

    fun dispatchIntent(intent: Intent?) {
        val uri = intent?.data ?: return
        // Clearing the data makes a later dispatch of the same intent, such as a second onResume,
        // return at the null check above.
        intent.data = null

        val uriString = uri.toString()
        if (uriString.isEmpty()) {
            "BringFrontActivity".logDebug { "no need to dispatch uri because uri is $uriString." }
            return
        }

        // if uri is universal link, process for deep-link
        val deeplinkParser = DeeplinkParser
        var deeplinkUri = uri
        // A universal link carries the real target in its "url" parameter. If that parameter is
        // blank, nothing is dispatched.
        if (deeplinkParser.isUniversalLink(uri)) {
            val url = deeplinkUri.getQueryParameter("url")
            "BringFrontActivity".logDebug { "process universal-link. url=${url}." }
            if (url.isNullOrBlank()) {
                return
            }
            deeplinkUri = Uri.parse(url) ?: deeplinkUri
        }

        // WAL deeplinks are the only kind acted on here. Foody deeplinks and unknown uris are only
        // logged.
        if (deeplinkParser.isWalDeeplink(deeplinkUri)) {
            "BringFrontActivity".logInfo { "foodywal uri $deeplinkUri" }
            handleWalDeeplink(deeplinkUri)
        } else if (deeplinkParser.isFoodyDeeplink(deeplinkUri)) {
            "BringFrontActivity".logInfo { "foody uri $deeplinkUri" }
        } else {
            "BringFrontActivity".logWarn { "unknown uri $uri" }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        "BringFrontActivity".logDebug { "onCreate" }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        "BringFrontActivity".logDebug { "onNewIntent" }
        this.dispatchIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        "BringFrontActivity".logDebug { "onResume" }

        // 分发和主要处理在这里
        this.dispatchIntent(this.intent)
        // Finishing straight after the dispatch means the activity closes whether or not the uri
        // was handled.
        this.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        "BringFrontActivity".logDebug { "onDestroy" }
    }

    override fun finish() {
        "BringFrontActivity".logDebug { "finish $isFinishing" }
        // The isFinishing guard means repeated finish calls run super.finish and the
        // zero-animation transition only once.
        if (!isFinishing) {
            super.finish()
            overridePendingTransition(0, 0)
        }
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // On that one API level, orientation requests are dropped rather than passed to the
        // platform.
        if (isAndroid8_0()) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    fun isAndroid8_0(): Boolean {
        // True only for API level 26 (O), not for 8.1 or later levels.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O
    }
}

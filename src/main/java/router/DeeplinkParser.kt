package router

import android.content.Context
import android.net.Uri
import app.config2.DeepLinkUrls
import app.foreground.AppContextHolder
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.router.service.IRouterService
import external.link.IntentBuilder
import logging.Logger2
import service.ServiceLocator

/**
 * Reads the app's links: universal links (an https link that carries a deep link in its "url"
 * query), WhatsApp auth links (scheme foodywal) and the app's deep links
 * (foody://<host>/n/<route>, /rn/<component>), and opens a deep link's page.
 */
object DeeplinkParser {
    private const val TAG = "DeeplinkParser"
    private const val SCHEME_FOODY = "foody"
    private const val SCHEME_WAL = "foodywal"

    fun isUniversalLink(uri: Uri): Boolean =
        IntentBuilder(AppContextHolder.getAppContext()).isUniversalLink(uri.toString())

    fun isWalDeeplink(uri: Uri): Boolean = uri.scheme == SCHEME_WAL

    fun isFoodyDeeplink(uri: Uri): Boolean = uri.scheme == SCHEME_FOODY && uri.host == DeepLinkUrls.deepLinkHost

    fun isDeeplink(uri: Uri): Boolean = isFoodyDeeplink(uri)

    /** A deep link to a kind of page the app opens: native (/n) or React (/rn). */
    fun canOpen(uri: Uri): Boolean = isFoodyDeeplink(uri) && kindOf(uri) != null

    fun open(context: Context, uri: Uri): Boolean = dispatch(context, uri)

    /** Opens the page of a deep link; false when it names none the app has. */
    fun dispatch(context: Context, uri: Uri): Boolean {
        if (!isFoodyDeeplink(uri)) return false
        val segments = uri.pathSegments
        return when (kindOf(uri)) {
            "n" -> {
                val route = "/" + segments.drop(1).joinToString("/")
                val request = ServiceLocator.get(IRouterService::class.java)?.build(route) ?: return false
                uri.queryParameterNames.forEach { request.putString(it, uri.getQueryParameter(it)) }
                request.show(context)
            }
            "rn" -> {
                val component = segments.getOrNull(1) ?: return false
                val react = ServiceLocator.get(IReactService::class.java) ?: return false
                react.openRNPage(component, uri.getQueryParameter("params"), null, null)
                true
            }
            else -> {
                Logger2.warn(TAG) { "not a page link: $uri" }
                false
            }
        }
    }

    private fun kindOf(uri: Uri): String? = uri.pathSegments.firstOrNull()?.takeIf { it == "n" || it == "rn" }
}

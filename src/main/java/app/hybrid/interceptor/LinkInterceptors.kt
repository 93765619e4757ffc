package app.hybrid.interceptor

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import interceptor.UrlInterceptor
import logging.Logger2
import java.net.URISyntaxException

/*
 * The URL interceptors of hybrid pages that hand a link to another app: each takes the links of
 * its kind and opens them outside the web view.
 */

/** Opens [Intent]s for the links [matches] accepts; a link no app can open stays in the page. */
abstract class ExternalLinkInterceptor : UrlInterceptor {
    abstract fun matches(uri: Uri): Boolean

    open fun intentFor(uri: Uri): Intent? = Intent(Intent.ACTION_VIEW, uri)

    override fun intercept(context: Context, url: String?): Boolean {
        val uri = url?.let { Uri.parse(it) } ?: return false
        if (!matches(uri)) return false
        val intent = intentFor(uri) ?: return false
        return try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: ActivityNotFoundException) {
            Logger2.warn("LinkInterceptor") { "no app for $url" }
            false
        }
    }
}

/** tel: links open the dialer. */
class TelInterceptor : ExternalLinkInterceptor() {
    override fun matches(uri: Uri) = uri.scheme == "tel"

    override fun intentFor(uri: Uri) = Intent(Intent.ACTION_DIAL, uri)
}

/** mailto: links open the mail composer. */
class MailInterceptor : ExternalLinkInterceptor() {
    override fun matches(uri: Uri) = uri.scheme == "mailto"

    override fun intentFor(uri: Uri) = Intent(Intent.ACTION_SENDTO, uri)
}

/** sms: and smsto: links open the SMS composer. */
class SmsInterceptor : ExternalLinkInterceptor() {
    override fun matches(uri: Uri) = uri.scheme == "sms" || uri.scheme == "smsto"

    override fun intentFor(uri: Uri) = Intent(Intent.ACTION_SENDTO, uri)
}

/** market: links and Play Store pages open the store app. */
class MarketInterceptor : ExternalLinkInterceptor() {
    override fun matches(uri: Uri) =
        uri.scheme == "market" || (uri.host == "play.google.com" && uri.path.orEmpty().startsWith("/store"))
}

/** geo: links and map sites open a map app. */
class MapLinkInterceptor : ExternalLinkInterceptor() {
    override fun matches(uri: Uri) =
        uri.scheme == "geo" || uri.host in MAP_HOSTS || (uri.host == "www.google.com" && uri.path.orEmpty().startsWith("/maps"))

    private companion object {
        val MAP_HOSTS = setOf("maps.google.com", "maps.app.goo.gl")
    }
}

/** Chat app links (WhatsApp, LINE) open the chat app. */
class ChatLinkInterceptor : ExternalLinkInterceptor() {
    override fun matches(uri: Uri) = uri.scheme == "whatsapp" || uri.scheme == "line" || uri.host in CHAT_HOSTS

    private companion object {
        val CHAT_HOSTS = setOf("wa.me", "api.whatsapp.com", "line.me")
    }
}

/** Links marked `openInBrowser=1` open in the browser. */
class BrowserInterceptor : ExternalLinkInterceptor() {
    override fun matches(uri: Uri) = uri.isHierarchical && uri.getQueryParameter("openInBrowser") == "1"
}

/** The app's own deep links (foody://) go to the app's deep link handling. */
class DeepLinkInterceptor : ExternalLinkInterceptor() {
    override fun matches(uri: Uri) = uri.scheme == APP_SCHEME

    override fun intercept(context: Context, url: String?): Boolean {
        val uri = url?.let { Uri.parse(it) } ?: return false
        if (!matches(uri)) return false
        return try {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, uri).setPackage(context.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    private companion object {
        const val APP_SCHEME = "foody"
    }
}

/** intent: links start the intent they describe. */
class IntentInterceptor : ExternalLinkInterceptor() {
    override fun matches(uri: Uri) = uri.scheme == "intent"

    override fun intentFor(uri: Uri): Intent? = try {
        Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            component = null
            selector = null
        }
    } catch (e: URISyntaxException) {
        null
    }
}

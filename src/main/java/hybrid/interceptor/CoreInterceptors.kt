package hybrid.interceptor

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import hybridcore.InterceptorRegistry
import interceptor.UrlInterceptor

/*
 * The URL interceptors every hybrid page starts with: they keep pages from loading what they must
 * not load in the app's web view.
 */

/** Local files and content are never loaded into a hybrid page. */
class SchemeInterceptor : UrlInterceptor {
    override fun intercept(context: Context, url: String?): Boolean {
        val scheme = url?.let { Uri.parse(it).scheme } ?: return false
        return scheme == "file" || scheme == "content"
    }
}

/** Web pages on hosts the URL checker does not allow open in the browser, outside the app. */
class HostInterceptor : UrlInterceptor {
    override fun intercept(context: Context, url: String?): Boolean {
        val uri = url?.let { Uri.parse(it) } ?: return false
        if (uri.scheme != "http" && uri.scheme != "https") return false
        if (InterceptorRegistry.get().urlChecker().isUrlAllowed(url)) return false
        return try {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}

/** With no network, pages are not loaded. */
class OfflineInterceptor : UrlInterceptor {
    override fun intercept(context: Context, url: String?): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetwork == null
    }
}

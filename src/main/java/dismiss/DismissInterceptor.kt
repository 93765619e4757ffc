package dismiss

import android.content.Context
import interceptor.UrlInterceptor

/**
 * The last say on a link a page opens: with [dismiss] set, the link is dropped, so the page shown in
 * a dialog stays where it is.
 */
class DismissInterceptor(private val dismiss: Boolean) : UrlInterceptor {
    override fun intercept(context: Context, url: String?): Boolean = dismiss && !url.isNullOrEmpty()
}

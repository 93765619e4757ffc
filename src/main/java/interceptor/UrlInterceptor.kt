package interceptor

import android.content.Context

/** Takes over a URL a page is about to load, when it is one this interceptor handles. */
interface UrlInterceptor {
    /** True when the URL was handled here and the page must not load it. */
    fun intercept(context: Context, url: String?): Boolean
}

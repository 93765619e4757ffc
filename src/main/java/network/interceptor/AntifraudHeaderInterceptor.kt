/*
 * OkHttp interceptor that first checks every request URL and reports any that HttpUrl.parse
 * rejects, without blocking the request. Requests whose encoded path contains one of the action
 * fragments then get a set of X-SF headers before proceeding. These headers carry app and bundle
 * versions, platform, device fingerprint, API version, package name and language. All other
 * requests proceed unchanged.
 */
package network.interceptor

import android.app.Application
import android.content.Context
import app.config2.GlobalConfig
import app.datetime.AppInfoHelper
import app.foreground.AppContextHolder
import app.login.listener.DeviceInfo
import com.dalveren.android.react.service.IReactService
import java.io.IOException
import locale.language.LanguageManager
import logging.Logger2
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import report.ErrorReporter
import service.ServiceLocator

class AntifraudHeaderInterceptor : Interceptor {
    /**
     * Matched by substring, so "/api/v2/action/pickup" counts as an action path too.
     */
    private var paths = listOf(
        "/action/take", "/action/arrive", "/action/pickup", "/action/complete"
    )

    companion object {
        private const val TAG = "AntifraudHeaderInterceptor"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var originRequest = chain.request()
        checkIllegalUrl(originRequest.url().toString())
        return if (!isActionPath(originRequest)) {
            chain.proceed(originRequest)
        } else {
            chain.proceed(addAntifraudHeaders(originRequest))
        }
    }

    private fun checkIllegalUrl(url: String?) {
        // A null URL is parsed as an empty string, which fails to parse and is reported.
        val decodeUrl = HttpUrl.parse(url ?: "")
        if (decodeUrl == null) {
            val msg = "illegal url caught:$url"
            Logger2.info(TAG) { "checkIllegalURL() >>> $msg" }
            ErrorReporter.report(IllegalUrlException(msg), msg)
        }
    }

    private fun isActionPath(request: Request): Boolean {
        val requestPath = request.url().encodedPath()
        for (path in paths) {
            if (requestPath.contains(path)) {
                return true
            }
        }
        return false
    }

    private fun addAntifraudHeaders(request: Request): Request {
        val context: Context = AppContextHolder.getAppContext()
        val builder = request.newBuilder()

        // header() replaces any value of the same name already on the request. Missing values are
        // sent as empty strings, so each header is always present.
        builder.header("X-SF-App-Version-Name", DeviceInfo.getAppVersionName() ?: "")
        builder.header("X-SF-RN-Version", ServiceLocator.getService(IReactService::class.java)?.getMainBundleVersion()?.toString() ?: "")
        builder.header("X-SF-Platform", "4")

        // If the context is not an Application, the cast yields null and that null is passed on.
        val fingerprint = AppInfoHelper.getDeviceFingerprint(context as? Application)
        builder.header("X-SF-Device-Fingerprint", fingerprint ?: "")

        builder.header("X-SF-APP-Type", GlobalConfig.getApiVersion())
        builder.header("X-SF-Package-Name", context.getPackageName())
        builder.header("X-SF-Language", LanguageManager.resolveLanguageCode())

        return builder.build()
    }

    class IllegalUrlException(message: String) : Exception(message)
}

/*
 * Adds OkHttp certificate pinning only when RemoteConfig reports it enabled, taking host and pin
 * pairs from RemoteConfig.pins(). pinClient copies the client through newBuilder, lets
 * applyPinning set the pinner, and returns the copy. On any throwable, either method logs under
 * "sslpin", and pinClient then returns the input client unchanged. getPins holds four fixed pins
 * for one host.
 */
package app.netclient

import android.util.Log
import android.util.Pair
import config.RemoteConfig
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient

object SslPinning {
    /**
     * 证书请求拦截
     */
    fun applyPinning(clientBuilder: OkHttpClient.Builder) {
        try {
            // The check is repeated here because applyPinning can also be called directly on a
            // builder.
            val enabled = RemoteConfig.get().isEnabled
            if (!enabled) {
                return
            }
            val builder = CertificatePinner.Builder()
            val pins = RemoteConfig.get().pins()
            if (pins != null) {
                for (pin in pins) {
                    builder.add(pin.first, pin.second)
                    // Each pass replaces the pinner with one built from every pair added so far,
                    // so after the loop it holds all of them; a null or empty list leaves the
                    // builder's existing pinner.
                    clientBuilder.certificatePinner(builder.build())
                }
            }
        } catch (e: Throwable) {
            Log.e("sslpin", e.message, e)
        }
    }

    /**
     * okhttpClient 添加ssl pinning
     */
    fun pinClient(okHttpClient: OkHttpClient): OkHttpClient {
        return try {
            if (!RemoteConfig.get().isEnabled) {
                return okHttpClient
            }
            val builder = okHttpClient.newBuilder()
            applyPinning(builder)
            builder.build()
        } catch (e: Throwable) {
            Log.e("sslpin", e.message, e)
            okHttpClient
        }
    }

    /**
     * ssl pinning证书列表
     */
    fun getPins(): List<Pair<String, String>> = arrayListOf(
        Pair(
            "pinned.example",
            "sha256/K7rZOrXHknnsEhUH8nLL4MZkejquUuIvOIr6tCa0rbo="
        ),
        Pair(
            "pinned.example",
            "sha256/C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M="
        ),
        Pair(
            "pinned.example",
            "sha256/JdFERRONSeokpPRwHKoZgZPPGO+7YwoMHGHoe1BAq3c="
        ),
        Pair(
            "pinned.example",
            "sha256/aCdH+LpiG4fN07wpXtXKvOciocDANj0daLOJKNJ4fx4="
        )
    )
}

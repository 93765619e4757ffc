package com.dalveren.android.spp.service

import javax.net.ssl.X509KeyManager
import javax.net.ssl.X509TrustManager
import jsbridge.BridgeHandler

/**
 * The security SDK's service: the per-domain client keys and server trust it provides for two-way
 * TLS, and the web bridge handlers it adds to the hybrid container.
 */
interface ISppService {
    fun provideX509KeyManager(): List<Pair<String?, X509KeyManager?>>?

    fun provideX509TrustManager(): List<Pair<String?, X509TrustManager?>>?

    fun sppWebPackages(): List<BridgeHandler<*, *>>?
}

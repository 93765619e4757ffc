package app.tls

import javax.net.ssl.X509TrustManager

/** A trust manager that hands each server check to the trust manager registered for its domain. */
interface DelegatingTrustManager : X509TrustManager {
    fun registerTrustManager(domain: String, trustManager: X509TrustManager)

    fun size(): Int

    /** Registers [trustManager] for [domain]; either being null registers nothing. */
    fun addTrustManager(domain: String?, trustManager: X509TrustManager?) {
        if (domain != null && trustManager != null) registerTrustManager(domain, trustManager)
    }
}

package app.tls

import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.X509TrustManager

/**
 * The DomainTrustManager class is a specialized implementation of the X509TrustManager interface.
 * It provides a way to manage trust on a per-domain basis, allowing for different TrustManagers
 * to be used for different domains.
 *
 * The class maintains a ConcurrentHashMap where the keys are the domain names and the values are
 * the corresponding TrustManagers. This map is used to delegate the certificate verification
 * process to the appropriate TrustManager based on the domain of the peer certificate.
 *
 * The class also has a fallback TrustManager, which is used when the certificate chain names no
 * registered domain.
 *
 * If neither a domain-specific TrustManager nor a fallback TrustManager is available, server
 * checks fail with a CertificateException.
 *
 * The class implements DelegatingTrustManager, which provides additional methods for managing
 * TrustManagers, such as registering new TrustManagers and querying the size of the TrustManager
 * pool.
 */

class DomainTrustManager : X509TrustManager, DelegatingTrustManager {
    /**
     * Keys must match SAN values exactly. There is no wildcard matching or case folding.
     */
    @JvmField
    val managersByDomain = ConcurrentHashMap<String, X509TrustManager>()
    /**
     * Treated as nullable, since the check methods test it before use.
     */
    @JvmField
    val fallbackTrustManager = SslManagerFactory.getDefaultTrustManager()

    /**
     * Finds a registered domain among the subject alternative names of the certificate chain.
     */
    fun findDomain(chain: Array<out X509Certificate>?): String? {
        if (chain == null) {
            return null
        }
        try {
            // Scans only the leaf certificate. The first SAN value equal to a
            // registered key decides the domain.
            for (cert in chain.take(1)) {
                // A parsing failure here is caught below and treated as no match, which sends the
                // check to the fallback.
                val altNames = cert.subjectAlternativeNames
                if (altNames != null) {
                    for (altName in altNames) {
                        // A SAN entry is a list of type and value. Only String values, such as DNS
                        // names, can equal a key.
                        if (managersByDomain.keys.contains(altName[1])) {
                            val altDomain = altName[1]
                            return if (altDomain is String) altDomain else null
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Validates the client certificate chain for the given authentication type.
     * The validation is delegated to the TrustManager associated with the domain of the peer certificate.
     * If the chain names no registered domain, the fallback TrustManager is used.
     *
     * @param chain The client's certificate chain.
     * @param authType The authentication type.
     */
    @Throws(CertificateException::class)
    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        // The domain comes from the chain's SAN entries, not from the connection.
        val domain = findDomain(chain)
        if (domain == null && fallbackTrustManager != null) {
            fallbackTrustManager.checkClientTrusted(chain, authType)
            return
        }
        try {
            // A rejection is rethrown with a fixed message, and the delegate's cause is dropped.
            managersByDomain[domain]?.checkClientTrusted(chain, authType)
        } catch (_: CertificateException) {
            throw CertificateException("None of the TrustManagers trust this certificate chain")
        }
    }

    /**
     * Validates the server certificate chain for the given authentication type.
     * The validation is delegated to the TrustManager associated with the domain of the peer certificate.
     * If the chain names no registered domain, the fallback TrustManager is used.
     * If no TrustManager is available for the domain, a CertificateException is thrown.
     *
     * @param chain The server's certificate chain.
     * @param authType The authentication type.
     */
    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        val domain = findDomain(chain)
        if (domain == null && fallbackTrustManager != null) {
            fallbackTrustManager.checkServerTrusted(chain, authType)
            return
        }
        // The throw fires only when the lookup is null. A rejection by the delegate propagates
        // unchanged.
        managersByDomain[domain]?.checkServerTrusted(chain, authType)
            ?: throw CertificateException("Trust manager required for this domain")
    }

    /**
     * Returns an array of certificate authorities which are trusted for authenticating peers.
     * The array is aggregated from the accepted issuers of all registered TrustManagers.
     *
     * @return The accepted issuers.
     */
    override fun getAcceptedIssuers(): Array<X509Certificate> {
        // Only registered managers contribute. The fallback's issuers are not included.
        val allIssuers = mutableListOf<X509Certificate>()
        managersByDomain.values.forEach { trustManager ->
            trustManager.acceptedIssuers?.let { allIssuers.addAll(it) }
        }
        return allIssuers.toTypedArray()
    }

    override fun size(): Int {
        return managersByDomain.size
    }

    /**
     * Registers a TrustManager for a specific domain.
     *
     * @param domain The domain for which the TrustManager is to be registered.
     * @param trustManager The TrustManager to be registered.
     */
    override fun registerTrustManager(domain: String, trustManager: X509TrustManager) {
        // Accepts any X509TrustManager. A later registration for the same domain replaces the
        // earlier one.
        managersByDomain[domain] = trustManager
    }
}

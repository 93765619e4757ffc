package app.tls

import android.os.Build
import androidx.annotation.RequiresApi
import java.net.Socket
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.SSLEngine
import javax.net.ssl.X509ExtendedTrustManager
import javax.net.ssl.X509TrustManager

/**
 * A specialized trust manager that supports per-domain TrustManagers on Android API level 24 and above.
 *
 * The purpose of this class is to allow different TrustManagers to be used for different domains. This allows
 * fine-grained control over the certificates that are accepted for different domains.
 * The class extends X509ExtendedTrustManager and implements DelegatingTrustManager.
 *
 * The trust managers for each domain are stored in a ConcurrentHashMap, where the key is the domain and the
 * value is the corresponding TrustManager.
 *
 * The certificate verification process is delegated to the TrustManager associated with the domain of the
 * peer. If no TrustManager is registered for that domain, the fallback TrustManager is used. If neither
 * exists, server checks fail with a CertificateException.
 */
@RequiresApi(Build.VERSION_CODES.N)
class ExtendedDomainTrustManager : X509ExtendedTrustManager(), DelegatingTrustManager {
    /**
     * Keys are compared by exact string equality against SAN values, socket host names or engine
     * peer hosts. There is no wildcard matching or case folding.
     */
    @JvmField
    val managersByDomain = ConcurrentHashMap<String, X509ExtendedTrustManager>()
    /**
     * Treated as nullable, since every use checks it first. It handles peers whose name is not a
     * registered key.
     */
    @JvmField
    val fallbackTrustManager = SslManagerFactory.getExtendedTrustManager()

    /**
     * Registers a TrustManager for a specific domain.
     *
     * @param domain The domain for which the TrustManager is to be registered.
     * @param trustManager The TrustManager to be registered. If it's not an instance of X509ExtendedTrustManager, it's ignored.
     */
    override fun registerTrustManager(domain: String, trustManager: X509TrustManager) {
        // Only extended managers are kept, because the socket and engine overloads delegate with
        // those signatures. Any other manager is silently ignored. A later registration for the
        // same domain replaces the earlier one.
        if (trustManager is X509ExtendedTrustManager) {
            managersByDomain[domain] = trustManager
        }
    }

    /**
     * Verifies the client's certificates based on the domain of the peer certificate.
     *
     * @param chain The client's certificate chain.
     * @param authType The authentication type (RSA, DSA, etc.).
     * @throws CertificateException If the TrustManager of the domain does not trust the chain.
     */
    @Throws(CertificateException::class)
    override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?) {
        // This overload has no connection, so the domain comes from the chain's own SAN entries.
        val domain = findDomain(chain)
        if (domain == null && fallbackTrustManager != null) {
            fallbackTrustManager.checkClientTrusted(chain, authType)
            return
        }
        try {
            // findDomain only returns registered keys, so this lookup normally finds a manager. A
            // rejection is rethrown with a fixed message and without its cause.
            managersByDomain[domain]?.checkClientTrusted(chain, authType)
        } catch (_: CertificateException) {
            throw CertificateException("None of the TrustManagers trust this certificate chain")
        }
    }

    /**
     * Verifies the server's certificates based on the domain of the peer certificate.
     *
     * @param chain The server's certificate chain.
     * @param authType The authentication type (RSA, DSA, etc.).
     * @throws CertificateException If no TrustManager is found for the domain of the peer certificate.
     */
    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?) {
        val domain = findDomain(chain)
        if (domain == null && fallbackTrustManager != null) {
            fallbackTrustManager.checkServerTrusted(chain, authType)
            return
        }
        // The delegate returns Unit, which is non-null, so the throw runs only when the lookup
        // yields null. A rejection by the delegate propagates unchanged.
        managersByDomain[domain]?.checkServerTrusted(chain, authType)
            ?: throw CertificateException("Trust manager required for this domain")
    }

    /**
     * Finds a registered domain among the subject alternative names of the certificate chain.
     *
     * @param chain The certificate chain.
     * @return The registered domain, or null if not found.
     */
    fun findDomain(chain: Array<X509Certificate>?): String? {
        // A null chain is treated as naming no domain.
        if (chain == null) {
            return null
        }
        try {
            // Only the leaf certificate is scanned. The first SAN value equal to a
            // registered key decides the domain.
            for (cert in chain.take(1)) {
                // This can throw CertificateParsingException. The catch below turns that into no
                // match, which routes the check to the fallback.
                val altNames = cert.subjectAlternativeNames
                if (altNames != null) {
                    for (altName in altNames) {
                        // Each SAN entry is a two-element list of type and value. Only String
                        // values, such as DNS names, can equal a String key.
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
     * Only registered managers contribute. The fallback's issuers are left out, and duplicates
     * across domains are kept.
     */
    override fun getAcceptedIssuers(): Array<X509Certificate> {
        val allIssuers = mutableListOf<X509Certificate>()
        managersByDomain.values.forEach { trustManager ->
            trustManager.acceptedIssuers?.let { allIssuers.addAll(it) }
        }
        return allIssuers.toTypedArray()
    }

    /**
     * Verifies the client's certificates based on the domain of the Socket.
     *
     * @param chain The client's certificate chain.
     * @param authType The authentication type (RSA, DSA, etc.).
     * @param socket The socket of the peer.
     * @throws CertificateException If the TrustManager of the domain does not trust the chain.
     */
    override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?, socket: Socket?) {
        // Here the domain is the connection's host name, not a name from the chain. getHostName
        // can perform a reverse lookup when the address was created from a bare IP.
        val inetAddress = socket?.inetAddress
        val domain = inetAddress?.hostName
        // An unregistered host goes to the fallback along with the socket.
        if (!hasDomain(domain)) {
            fallbackTrustManager?.checkClientTrusted(chain, authType, socket)
            return
        }
        try {
            // A rejection is rethrown with a fixed message, dropping the delegate's cause.
            managersByDomain[domain]?.checkClientTrusted(chain, authType, socket)
        } catch (_: CertificateException) {
            throw CertificateException("None of the TrustManagers trust this certificate chain")
        }
    }

    /**
     * Verifies the server's certificates based on the domain of the Socket.
     *
     * @param chain The server's certificate chain.
     * @param authType The authentication type (RSA, DSA, etc.).
     * @param socket The socket of the peer.
     * @throws CertificateException If no TrustManager is found for the domain of the Socket.
     */
    override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?, socket: Socket?) {
        val inetAddress = socket?.inetAddress
        val domain = inetAddress?.hostName
        if (!hasDomain(domain) && fallbackTrustManager != null) {
            fallbackTrustManager.checkServerTrusted(chain, authType, socket)
            return
        }
        // For an unregistered host with no fallback the lookup is null and the throw fires. A
        // rejection by a registered delegate propagates unchanged.
        managersByDomain[domain]?.checkServerTrusted(chain, authType, socket)
            ?: throw CertificateException("Trust manager required for this domain")
    }

    /**
     * Verifies the client's certificates based on the peer host of the SSLEngine.
     *
     * @param chain The client's certificate chain.
     * @param authType The authentication type (RSA, DSA, etc.).
     * @param engine The SSLEngine of the peer.
     * @throws CertificateException If the TrustManager of the peer host does not trust the chain.
     */
    override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?, engine: SSLEngine?) {
        // peerHost is the name the engine was created with, so the chain is not consulted.
        val domain = engine?.peerHost
        if (!hasDomain(domain)) {
            fallbackTrustManager?.checkClientTrusted(chain, authType, engine)
            return
        }
        try {
            managersByDomain[domain]?.checkClientTrusted(chain, authType, engine)
        } catch (_: CertificateException) {
            throw CertificateException("None of the TrustManagers trust this certificate chain")
        }
    }

    /**
     * Verifies the server's certificates based on the peer host of the SSLEngine.
     *
     * @param chain The server's certificate chain.
     * @param authType The authentication type (RSA, DSA, etc.).
     * @param engine The SSLEngine of the peer.
     * @throws CertificateException If no TrustManager is found for the peer host of the SSLEngine.
     */
    override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?, engine: SSLEngine?) {
        val domain = engine?.peerHost
        if (!hasDomain(domain) && fallbackTrustManager != null) {
            fallbackTrustManager.checkServerTrusted(chain, authType, engine)
            return
        }
        // The throw runs only when the lookup is null, never when the delegate rejects.
        managersByDomain[domain]?.checkServerTrusted(chain, authType, engine)
            ?: throw CertificateException("Trust manager required for this domain")
    }

    /**
     * Counts registered domains only. The fallback is not included.
     */
    override fun size(): Int {
        return managersByDomain.size
    }

    /**
     * Exact key match, with the same rule as findDomain.
     */
    fun hasDomain(domain: String?): Boolean {
        return domain != null && managersByDomain.containsKey(domain)
    }
}

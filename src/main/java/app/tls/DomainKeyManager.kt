package app.tls

import java.net.Socket
import java.security.Principal
import java.security.PrivateKey
import java.security.cert.X509Certificate
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.X509KeyManager

/**
 * A custom X509KeyManager that provides key management on a per-domain basis.
 *
 * The DomainKeyManager allows for the specification of different X509KeyManager instances for different domains.
 * The key managers for each domain are stored in a ConcurrentHashMap, where the key is the domain and the value
 * is the corresponding X509KeyManager.
 *
 * When a key manager operation is requested, the domain of the relevant connection (obtained from the Socket)
 * is used to determine which key manager to delegate the operation to. If no specific key manager is registered
 * for a domain, a default X509KeyManager is used.
 */

class DomainKeyManager : X509KeyManager {
    /**
     * Keys are compared exactly against the socket's host name. There is no wildcard matching or
     * case folding.
     */
    @JvmField
    val managersByDomain = ConcurrentHashMap<String, X509KeyManager>()
    /**
     * Treated as nullable, since every use goes through a safe call.
     */
    @JvmField
    val fallbackKeyManager = SslManagerFactory.getDefaultKeyManager()

    /**
     * Registers an X509KeyManager instance for a specific domain and returns any X509KeyManager instance
     * that was previously registered for the same domain.
     *
     * @param domain The domain to which the X509KeyManager is to be associated.
     * @param keyManager The X509KeyManager to be associated with the domain.
     * @return Any X509KeyManager instance that was previously registered for the same domain, or null if none was.
     */
    fun registerKeyManager(domain: String, keyManager: X509KeyManager): X509KeyManager? {
        // Replaces any manager already registered for the domain and returns the old one, or null
        // if there was none.
        return managersByDomain.put(domain, keyManager)
    }

    /**
     * Chooses a client alias to use for client certificate authentication.
     *
     * The keyManager instance registered for the domain associated with the socket is used to choose the alias.
     * If no specific key manager is registered for the domain, the fallback key manager is used.
     *
     * @param keyType The key algorithm type names.
     * @param issuers The list of acceptable CA issuers.
     * @param socket The socket of the connection.
     * @return The client alias.
     */
    override fun chooseClientAlias(
        keyType: Array<out String>?,
        issuers: Array<out Principal>?,
        socket: Socket?,
    ): String? {
        // The domain is the connected host name. getHostName can trigger a reverse lookup when the
        // socket was opened by IP address.
        val domain = socket?.inetAddress?.hostName
        val manager = domain?.let { managersByDomain[it] }
        return if (manager != null) {
            manager.chooseClientAlias(keyType, issuers, socket)
        } else {
            // With no fallback this yields null, which the TLS stack takes as no client
            // certificate to send.
            fallbackKeyManager?.chooseClientAlias(keyType, issuers, socket)
        }
    }

    /**
     * Chooses a server alias to use for server certificate authentication.
     *
     * The keyManager instance registered for the domain associated with the socket is used to choose the alias.
     * If no specific key manager is registered for the domain, the fallback key manager is used.
     *
     * @param keyType The key algorithm type name.
     * @param issuers The list of acceptable CA issuers.
     * @param socket The socket of the connection.
     * @return The server alias.
     */
    override fun chooseServerAlias(
        keyType: String?,
        issuers: Array<out Principal>?,
        socket: Socket?,
    ): String? {
        val domain = socket?.inetAddress?.hostName
        val manager = domain?.let { managersByDomain[it] }
        return if (manager != null) {
            manager.chooseServerAlias(keyType, issuers, socket)
        } else {
            fallbackKeyManager?.chooseServerAlias(keyType, issuers, socket)
        }
    }

    /**
     * Returns the certificate chain associated with the given alias.
     *
     * The alias is searched in the keyManager instances registered for all domains, then in the fallback key manager.
     * The first non-empty certificate chain found for the given alias is returned.
     *
     * @param alias The alias.
     * @return The certificate chain associated with the given alias.
     */
    override fun getCertificateChain(alias: String?): Array<out X509Certificate>? {
        // ConcurrentHashMap iteration order is unspecified. When several managers know the same
        // alias, which chain is returned is therefore not fixed. The return inside forEach leaves
        // the whole function.
        managersByDomain.values.forEach { manager ->
            val chain = manager.getCertificateChain(alias)
            // An empty chain counts as not found, so the search moves on.
            if (!(chain.isNullOrEmpty())) {
                return chain
            }
        }
        return fallbackKeyManager?.getCertificateChain(alias)
    }

    /**
     * Returns the client aliases.
     *
     * The client aliases are aggregated from the keyManager instances registered for all domains, as well as the fallback key manager.
     *
     * @param keyType The key algorithm type name.
     * @param issuers The list of acceptable CA issuers.
     * @return The client aliases.
     */
    override fun getClientAliases(keyType: String?, issuers: Array<out Principal>?): Array<String?> {
        val allAliases = mutableListOf<String?>()
        // Fallback aliases come first, then each domain's aliases. Duplicates are not removed, and
        // the result may contain nulls.
        fallbackKeyManager?.getClientAliases(keyType, issuers)?.let { allAliases.addAll(it) }
        managersByDomain.values.forEach { manager ->
            manager.getClientAliases(keyType, issuers)?.let { allAliases.addAll(it) }
        }
        return allAliases.toTypedArray()
    }

    /**
     * Returns the private key associated with the given alias.
     *
     * The alias is searched in the keyManager instances registered for all domains, then in the fallback key manager.
     * The first private key found for the given alias is returned.
     *
     * @param alias The alias.
     * @return The private key associated with the given alias.
     */
    override fun getPrivateKey(alias: String?): PrivateKey? {
        // Uses the same unspecified order as getCertificateChain. The first non-null key wins, and
        // the fallback is asked last.
        managersByDomain.values.forEach { manager ->
            val privateKey = manager.getPrivateKey(alias)
            if (privateKey != null) {
                return privateKey
            }
        }
        return fallbackKeyManager?.getPrivateKey(alias)
    }

    /**
     * Returns the server aliases.
     *
     * The server aliases are aggregated from the keyManager instances registered for all domains, as well as the fallback key manager.
     *
     * @param keyType The key algorithm type name.
     * @param issuers The list of acceptable CA issuers.
     * @return The server aliases.
     */
    override fun getServerAliases(keyType: String?, issuers: Array<out Principal>?): Array<String?> {
        val allAliases = mutableListOf<String?>()
        // Same merge as getClientAliases: fallback aliases first, duplicates kept.
        fallbackKeyManager?.getServerAliases(keyType, issuers)?.let { allAliases.addAll(it) }
        managersByDomain.values.forEach { manager ->
            manager.getServerAliases(keyType, issuers)?.let { allAliases.addAll(it) }
        }
        return allAliases.toTypedArray()
    }

    /**
     * Counts registered domains only. The fallback is not included.
     */
    fun size(): Int {
        return managersByDomain.size
    }
}

/*
 * Obtains X.509 key and trust managers from the platform's default TLS factories, or from a given
 * key store, returning null instead of throwing in the default-getter methods.
 * getDefaultKeyManager delegates to createKeyManager, and getExtendedTrustManager builds on
 * getDefaultTrustManager.
 */
package app.tls

import android.os.Build
import androidx.annotation.RequiresApi
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509ExtendedTrustManager
import javax.net.ssl.X509KeyManager
import javax.net.ssl.X509TrustManager

object SslManagerFactory {
    /**
     * Yields null both when no default trust manager exists and when the one found is not the
     * extended subtype.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun getExtendedTrustManager(): X509ExtendedTrustManager? =
        getDefaultTrustManager() as? X509ExtendedTrustManager

    /**
     * Any exception from createKeyManager, including an empty manager list, is turned into null.
     */
    fun getDefaultKeyManager(): X509KeyManager? = try {
        createKeyManager(KeyManagerFactory.getDefaultAlgorithm(), null, null)
    } catch (e: Exception) {
        null
    }

    fun getDefaultTrustManager(): X509TrustManager? = try {
        // Passing a null KeyStore makes the factory use the platform's default trust store; the
        // first non-null manager is cast, and a failed cast or empty list is caught below as null.
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as? KeyStore?) }
            .trustManagers
            ?.filterNotNull()
            ?.first() as X509TrustManager
    } catch (e: Exception) {
        null
    }


    /**
     * A null password is passed as a null char array; a result that is not an X509KeyManager
     * becomes null through the safe cast.
     */
    @Throws(NoSuchAlgorithmException::class, KeyStoreException::class, UnrecoverableKeyException::class)
    fun createKeyManager(algorithm: String,
                         keyStore: KeyStore?,
                         keystorePass: String?): X509KeyManager? =
        KeyManagerFactory.getInstance(algorithm)
            .apply { init(keyStore, keystorePass?.toCharArray()) }
            .keyManagers
            ?.filterNotNull()
            ?.first() as? X509KeyManager
}

/*
 * Keeps one process-wide key manager and one trust manager, both keyed by domain, and builds TLS
 * socket factories that use them for client and server authentication. Both managers are created
 * only on their first use through the holders. The init block runs on the first reference to the
 * object and seeds them from the ISppService when one is found. Callers may add further domains
 * with the add methods, then call createSocketFactory, which puts the two shared instances into a
 * fresh SSLContext.
 */
package app.tls

import android.os.Build
import com.dalveren.android.spp.service.ISppService
import com.dalveren.apm.base.extension.fastLazy
import logging.Logger2
import service.ServiceLocator
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.KeyManager
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509KeyManager
import javax.net.ssl.X509TrustManager

object TwoWayAuthenticationManager {
  /**
   * Created on first read of keyManager, so the same instance serves every call.
   */
  private val keyManagerHolder = fastLazy { DomainKeyManager() }
  // The extended trust manager is only available from API 24 on
  private val trustManagerHolder = fastLazy {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ExtendedDomainTrustManager() else DomainTrustManager()
  }

  private val keyManager: DomainKeyManager get() = keyManagerHolder.value
  private val trustManager: DelegatingTrustManager get() = trustManagerHolder.value

  /**
   * If no ISppService is found, or it supplies no lists, nothing is registered; pairs with a null
   * domain or manager are skipped.
   */
  init {
    Logger2.info(TAG) {
      "initTwoWayAuthenticationManager"
    }
    ServiceLocator.findService(ISppService::class.java)?.let { sppService ->
      sppService.provideX509KeyManager()?.forEach {
        if (it.first != null && it.second != null) {
          addKeyManager(it.first, it.second)
        }
      }

      sppService.provideX509TrustManager()?.forEach {
        if (it.first != null && it.second != null) {
          addTrustManager(it.first, it.second)
        }
      }
    }
  }

  fun addKeyManager(domain: String?, keyManager: X509KeyManager?) {
    Logger2.info(TAG) { "addKeyManager $domain $keyManager" }
    // The !! assertions throw NullPointerException on a null argument, whereas addTrustManager
    // passes nulls on unchanged.
    this.keyManager.registerKeyManager(domain!!, keyManager!!)
    Logger2.info(TAG) { "addKeyManager:${this.keyManager.size()}" }
  }

  fun addTrustManager(domain: String?, trustManager: X509TrustManager?) {
    Logger2.info(TAG) { "addTrustManager $domain $trustManager" }
    this.trustManager.addTrustManager(domain, trustManager)
    Logger2.info(TAG) { "addTrustManager: ${this.trustManager?.size()}" }
  }

  fun createSocketFactory(): SSLSocketFactory? = try {
    Logger2.info(TAG) { "getSSLSocketFactory: $keyManager $trustManager" }
    // Each call builds a new context around the same shared managers; the null SecureRandom
    // selects the default source.
    SSLContext.getInstance("TLS").apply {
      init(arrayOf<KeyManager?>(keyManager), arrayOf<TrustManager?>(trustManager), null)
    }.socketFactory
  } catch (e: NoSuchAlgorithmException) {
    Logger2.error(TAG) { "getSSLSocketFactory:$e" }
    null
  } catch (e: KeyManagementException) {
    Logger2.error(TAG) { "getSSLSocketFactory: ${e.message}" }
    null
  }

  private const val TAG = "TwoWayAuthenticationManager"
}

/*
 * Wraps the system resolver so any lookup failure is logged with the hostname and turned into an
 * empty address list instead of thrown.
 */
package app.init

import logging.Logger2
import okhttp3.Dns
import java.net.InetAddress

/**
 * 定制Dns的解析规则，统一有外层的try,catch
 */
class SafeDns : Dns {

  override fun lookup(hostname: String): List<InetAddress> {
      return try {
          Dns.SYSTEM.lookup(hostname)
      } catch (throwable: Throwable) {
          Logger2.error("SafelyDns") { "[lookup] $hostname error: ${throwable.message}" }
          mutableListOf()
      }
  }

  companion object
}

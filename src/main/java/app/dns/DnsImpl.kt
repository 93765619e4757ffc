/*
 * Resolves hostnames for OkHttp, trying the resolver that DnsManager selects before the system
 * DNS. A lookup goes straight to the system when the feature is off, the host is an IP, or
 * HostMatcher matches it. Resolver results are checked as IP literals and converted. A non-empty
 * list is recorded and returned; otherwise the system lookup runs, and a slow-lookup report
 * follows even if that lookup throws.
 */
package app.dns

import java.net.InetAddress
import okhttp3.Dns
import util.HostMatcher
import util.IpValidator
import logging.Logger2

/**
 * 系统设置dns为http dns解析器
 *
 */
class DnsImpl : Dns {
    override fun lookup(hostname: String): MutableList<InetAddress> {
        val startTime = System.currentTimeMillis()
        if (shouldUseSystemDns(hostname)) {
            return Dns.SYSTEM.lookup(hostname)
        }
        var httpDnsTime: Long = 0
        // A null or empty result falls through to the system lookup below; httpDnsTime stays 0
        // when the resolver returned null.
        val ipsOfDomain = DnsManager.selectResolver().lookupIps(hostname)
        if (ipsOfDomain != null) {
            Logger2.debug("DNSImpl", "dns-lookup:  $hostname ==========> $ipsOfDomain")
            val inetAddressList = resolveIps(ipsOfDomain)
            httpDnsTime = System.currentTimeMillis()
            if (inetAddressList.size > 0) {
                recordResolvedAddresses(inetAddressList)
                return inetAddressList
            }
        }
        try {
            return Dns.SYSTEM.lookup(hostname)
        } finally {
            reportSlowLookup(
                startTime,
                httpDnsTime,
                System.currentTimeMillis()
            )
        }
    }

    /**
     * 判断是否直接使用系统dns解析
     *
     * @param host String
     * @return Boolean
     */
    fun shouldUseSystemDns(host: String): Boolean {
        return !DnsManager.config.isEnabled() ||
                IpValidator.isIp(host) ||
                HostMatcher.matches(host)
    }

    fun recordResolvedAddresses(dnsList: ArrayList<InetAddress>) {
        if (DnsManager.config.isAddressTrackingEnabled()) {
            // Stores the identity hash of this list object, not its contents.
            DnsManager.config.getTrackedAddresses().add(System.identityHashCode(dnsList))
        }
    }

    fun reportSlowLookup(startTime: Long, httpDnsTime: Long, sysDnsTime: Long) {
        // 未配置慢查询阈值时不上报
        if (DnsManager.config.getSlowThreshold() <= 0) {
            return
        }
        // Measured from start to the end of the system lookup: with threshold 500, start 1000 and
        // end 1700, 700 exceeds the threshold and is reported.
        val hostResolveMills = sysDnsTime - startTime
        if (hostResolveMills > DnsManager.config.getSlowThreshold()) {
            Logger2.report("dns:$startTime#$httpDnsTime#$sysDnsTime")
        }
    }

    companion object

    fun resolveIps(ips: ArrayList<String>): ArrayList<InetAddress> {
        val list = ArrayList<InetAddress>()
        for (i in ips.indices) {
            try {
                if (IpValidator.isIp(ips[i])) {
                    val inetAddress = InetAddress.getByName(ips[i])
                    list.add(inetAddress)
                } else {
                    Logger2.debug("DNSImpl", "domain resolve ips data: [" + ips[i] + "] format error ")
                }
            } catch (e: Exception) {
                continue
            }
        }
        return list
    }
}

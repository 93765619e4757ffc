package com.dalveren.cronet.service.listener

/** Resolves a host to its IP addresses, or null to leave it to the system. */
interface HostResolverListener {
    fun lookup(host: String): Array<String>?
}

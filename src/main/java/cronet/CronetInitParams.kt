package cronet

import com.dalveren.cronet.service.listener.HostResolverListener

/** What the app hands the Cronet service when it starts it. */
interface CronetInitParams {
    /** URLs the engine warms up for. */
    val hosts: List<String>

    fun getUserId(): Long

    /** Whether the engine logs verbosely. */
    fun isEnabled(): Boolean

    fun getCronetConfig(): CronetConfig?

    /** The HTTP-DNS resolver the engine uses, or null for the system's. */
    fun getHostResolver(): HostResolverListener?
}

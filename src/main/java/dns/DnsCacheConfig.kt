package dns

import com.google.gson.annotations.SerializedName as c_2

/** The hosts whose addresses the app resolves ahead and caches ("dns_cache_config"). */
data class DnsCacheConfig(
    @c_2("hosts")
    val hosts: List<String> = emptyList(),
)

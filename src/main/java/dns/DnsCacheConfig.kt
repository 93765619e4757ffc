package dns

import com.google.gson.annotations.SerializedName

/** The hosts whose addresses the app resolves ahead and caches ("dns_cache_config"). */
data class DnsCacheConfig(
    @SerializedName("hosts")
    val hosts: List<String> = emptyList(),
)

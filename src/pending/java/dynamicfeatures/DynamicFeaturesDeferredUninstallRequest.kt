package dynamicfeatures

import serialization.SerializedName

/**
 * Module names are serialized under "moduleNames", whatever the property is called.
 */
internal data class DynamicFeaturesDeferredUninstallRequest(
    @SerializedName("moduleNames")
    val moduleNames: List<String>
)

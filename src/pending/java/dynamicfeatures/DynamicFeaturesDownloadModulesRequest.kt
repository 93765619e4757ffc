package dynamicfeatures

import serialization.SerializedName

/*
 * Represents a request to download modules.
 *
 * Properties:
 * moduleNames: A list of module names to be downloaded.
 * goToPage: An optional page name.
 */
data class DynamicFeaturesDownloadModulesRequest(
    @SerializedName("moduleNames")
    val moduleNames: List<String>,
    @SerializedName("goToPage")
    val goToPage: String?
)

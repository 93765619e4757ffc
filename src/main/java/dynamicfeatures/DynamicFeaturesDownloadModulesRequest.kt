package dynamicfeatures

import com.google.gson.annotations.SerializedName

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

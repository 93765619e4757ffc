package dynamicfeatures

import com.google.gson.annotations.SerializedName

/*
 * Request to download dynamic feature modules.
 * 1. moduleNames - the names of the modules to download.
 * 2. progress - an optional progress value.
 *
 * The properties are serialized under the names given by @SerializedName.
 */
data class DynamicFeaturesDownloadDFModulesRequest(
    @SerializedName("moduleNames")
    val moduleNames: List<String>,
    @SerializedName("progress")
    val progress: Int?
)

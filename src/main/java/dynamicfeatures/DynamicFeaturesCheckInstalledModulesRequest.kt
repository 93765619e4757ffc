/*
 * Gson-serialized payload carrying a list of module names under "moduleNames".
 */
package dynamicfeatures

import com.google.gson.annotations.SerializedName

internal data class DynamicFeaturesCheckInstalledModulesRequest(
    @SerializedName("moduleNames")
    val moduleNames: List<String>
)

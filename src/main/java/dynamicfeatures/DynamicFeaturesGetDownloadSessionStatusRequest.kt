/*
 * Gson-serialized payload holding one integer session id, keyed as "sessionId".
 */
package dynamicfeatures

import com.google.gson.annotations.SerializedName

internal data class DynamicFeaturesGetDownloadSessionStatusRequest(
    @SerializedName("sessionId")
    val sessionId: Int
)

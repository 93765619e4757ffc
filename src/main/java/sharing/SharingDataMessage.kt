/*
 * Gson message pairing a sharing app ID with arbitrary JSON data; both fields default to null.
 */
package sharing

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class SharingDataMessage(
    @SerializedName("sharingAppID")
    var sharingAppID: String? = null,
    @SerializedName("sharingData")
    var sharingData: JsonElement? = null
)

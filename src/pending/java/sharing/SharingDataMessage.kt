package sharing

import cf.h_2
import df.SerializedName

/**
 * Every property defaults to null, so an empty instance can be created first and filled in later.
 */
data class SharingDataMessage(
    @SerializedName("sharingAppID")
    var sharingAppID: String? = null,
    @SerializedName("sharingData")
    var sharingData: h_2? = null
)

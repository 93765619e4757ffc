package photo

import com.google.gson.annotations.SerializedName

/** What the React Native pages may change of a camera mode's setup: a tip, the upload business and the picking. */
class PhotoRequestOptions(
    @SerializedName("tip") val tip: String? = null,
    @SerializedName("bizId") val bizId: Long? = null,
    @SerializedName("canSelectPhoto") val canSelectPhoto: Boolean? = null,
    @SerializedName("addWatermark") val addWatermark: Boolean? = null,
)

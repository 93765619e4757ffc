package photo

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/** A picture capture asked for from the React Native pages. */
class CaptureRequest(
    @SerializedName("targetSize") val targetSize: TargetSize = TargetSize(),
    @SerializedName("saveRotation") val saveRotation: Int = 0,
    @SerializedName("compressQuality") val compressQuality: Int = 100,
    @SerializedName("canSelectPhoto") val canSelectPhoto: Boolean = false,
    @SerializedName("maxSelectCount") val maxSelectCount: Int = 1,
    @SerializedName("addWatermark") val addWatermark: Boolean = true,
    @SerializedName("uploadEnabled") val uploadEnabled: Boolean = false,
    @SerializedName("uploadTag") val uploadTag: Int? = null,
    @SerializedName("extras") val extras: JsonObject? = null,
    @SerializedName("isFrontCamera") val isFrontCamera: Boolean = false,
) {
    /** The picture's wished size in px; its shape picks the camera's ratio. */
    class TargetSize(
        @SerializedName("width") val width: Int = 0,
        @SerializedName("height") val height: Int = 0,
    )
}

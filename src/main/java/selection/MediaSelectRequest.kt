package selection

import com.google.gson.annotations.SerializedName

/** A media pick asked for from the React Native pages: how many items the picker allows, and what is kept of the pick. */
class MediaSelectRequest(
    @SerializedName("maxCount") val maxCount: Int = 1,
    @SerializedName("options") val options: Options = Options(),
) {
    /** [mediaType] 1 keeps photos, 3 videos, any other value both; videos longer than [maxVideoDuration] ms (when above 0) are dropped. */
    class Options(
        @SerializedName("mediaType") val mediaType: Int = 0,
        @SerializedName("maxCount") val maxCount: Int = 1,
        @SerializedName("maxVideoDuration") val maxVideoDuration: Long = 0,
    )
}

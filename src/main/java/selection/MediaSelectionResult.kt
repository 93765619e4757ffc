package selection

import com.google.gson.annotations.SerializedName

/** What a media pick gives the React Native pages: [status] 1 with the picked media, 0 when nothing was picked. */
class MediaSelectionResult {
    @SerializedName("status")
    var status: Int = 0

    @SerializedName("mediaList")
    var mediaList: List<SelectedMedia> = emptyList()

    /** One picked item: where it is, its kind (1 photo, 3 video), size and length (ms). */
    class SelectedMedia(
        @SerializedName("uri") val uri: String,
        @SerializedName("path") val path: String?,
        @SerializedName("mediaType") val mediaType: Int,
        @SerializedName("width") val width: Int,
        @SerializedName("height") val height: Int,
        @SerializedName("duration") val duration: Long,
    )
}

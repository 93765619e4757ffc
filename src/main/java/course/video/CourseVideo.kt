/*
 * Holds one course video's name, id, link, cover, duration and fast-forward flag under Gson JSON
 * keys. The companion invoke builds one from nullable upload fields.
 */
package course.video

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Kotlin emits a no-argument constructor, and JSON keys that are
 * missing keep these values.
 */
data class CourseVideo(
    @SerializedName("videoName")
    val videoName: String = "",
    @SerializedName("videoVid")
    val videoVid: String = "",
    @SerializedName("videoLink")
    val videoLink: String = "",
    @SerializedName("videoCover")
    val videoCover: String = "",
    @SerializedName("duration")
    val videoDuration: Long = 0,
    @SerializedName("fastForwardRestrict")
    val fastForwardRestrict: Boolean = true
) {
    companion object {
        /** A course video made from an uploaded video; an asset of the academy keeps fast-forwarding restricted. */
        operator fun invoke(title: String?, vid: String?, videourl: String?, cover: String?, duration: Long, isAsset: Boolean) =
            CourseVideo(
                videoName = title.orEmpty(), videoVid = vid.orEmpty(), videoLink = videourl.orEmpty(),
                videoCover = cover.orEmpty(), videoDuration = duration, fastForwardRestrict = isAsset,
            )
    }
}

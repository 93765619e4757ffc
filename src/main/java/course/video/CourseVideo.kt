package course.video

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field has a default. Fast-forwarding stays restricted unless set false.
 */
data class CourseVideo(
    @c_2("videoName")
    val videoName: String = "",
    @c_2("videoVid")
    val videoVid: String = "",
    @c_2("videoLink")
    val videoLink: String = "",
    @c_2("videoCover")
    val videoCover: String = "",
    @c_2("duration")
    val videoDuration: Long = 0,
    @c_2("fastForwardRestrict")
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

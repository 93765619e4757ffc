package video

import com.google.gson.annotations.SerializedName

/** A video the capture page recorded ("K_VIDEO_RESULT"): its file, its cover picture and its length (ms). */
class VideoInfo(
    @SerializedName("videoPath") private val path: String? = null,
    @SerializedName("coverPath") private val cover: String? = null,
    @SerializedName("duration") val duration: Long = 0,
) {
    fun videoPath(): String? = path

    fun coverPath(): String? = cover
}

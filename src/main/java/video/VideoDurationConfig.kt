package video

import com.google.gson.annotations.SerializedName

/** The shortest and longest video (ms) the video capture page lets the user record. */
class VideoDurationConfig(
    @SerializedName("minDuration") val minDuration: Long = 1000,
    @SerializedName("maxDuration") val maxDuration: Long = 10000,
)

package app.config3

import com.google.gson.annotations.SerializedName as c_2

/**
 * Falls back to a fixed form link when no URL is given.
 */
data class FeedbackConfig(
    @c_2("feedback_url")
    val feedbackUrl: String = "https://forms.gle/qY9rvWiDJTTFH3Ei7"
)

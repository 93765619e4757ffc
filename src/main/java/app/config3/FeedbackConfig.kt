/*
 * Gson-mapped holder of the feedback form address, with a default.
 */
package app.config3

import com.google.gson.annotations.SerializedName

data class FeedbackConfig(
    @SerializedName("feedback_url")
    val feedbackUrl: String = "https://forms.gle/qY9rvWiDJTTFH3Ei7"
)

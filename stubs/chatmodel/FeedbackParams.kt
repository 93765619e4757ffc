/*
 * Stand-in for the live chat SDK's feedback request (not served): open the feedback page, or close the chat.
 */
package chatmodel

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class FeedbackParams(
    @SerializedName("isOpen")
    val isOpen: Boolean = false,
    @SerializedName("url")
    val url: String = "",
)

package bffmodels

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Whether looking a conversation up also marks its messages read or received.
 */
@Keep
data class ReadFlags(
    @SerializedName("mark_read")
    val markRead: Boolean,
    @SerializedName("mark_received")
    val markReceived: Boolean,
)

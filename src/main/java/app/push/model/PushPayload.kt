package app.push.model

import com.google.gson.annotations.SerializedName

/** A push that only carries a notice to show: its title and text. */
data class PushPayload(
    @SerializedName("title") val title: String? = null,
    @SerializedName("content") val content: String = "",
)

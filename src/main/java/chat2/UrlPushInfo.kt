package chat2

import com.google.gson.annotations.SerializedName

/** A notification's link: where a tap leads. */
data class UrlPushInfo(@SerializedName("url") val url: String? = null)

package model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/** JS's request to open the payment code page at [url], with the [cookies] it needs. */
data class PayCodeParams(
    @SerializedName("url")
    val url: String = "",
    @SerializedName("cookies")
    val cookies: JsonElement? = null,
)

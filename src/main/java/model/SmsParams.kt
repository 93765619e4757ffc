package model

import com.google.gson.annotations.SerializedName

/** JS's request to open the SMS composer: the recipients and the text. */
data class SmsParams(
    @SerializedName("phoneNumbers")
    val phoneNumbers: List<String>? = null,
    @SerializedName("body")
    val body: String? = null,
)

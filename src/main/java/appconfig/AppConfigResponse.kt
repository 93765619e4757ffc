package appconfig

import com.google.gson.annotations.SerializedName

/** The answer of the config endpoint: a code (0 for OK), a message, and the config as JSON text. */
class AppConfigResponse(
    @SerializedName("code")
    val code: Int? = null,
    @SerializedName("msg")
    val message: String? = null,
    @SerializedName("data")
    val data: String? = null,
)

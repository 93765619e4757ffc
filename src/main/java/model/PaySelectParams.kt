package model

import com.google.gson.annotations.SerializedName

/** JS's request to open (or preload) the payment method page, with the script that seeds its session storage. */
data class PaySelectParams(
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("sessionStorageJs")
    val sessionStorageJs: String? = null,
)

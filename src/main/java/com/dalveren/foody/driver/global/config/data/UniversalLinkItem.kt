package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One entry of the universal-link whitelist: links starting with [link] open in their own app.
 */
@Keep
data class UniversalLinkItem(
    @SerializedName("link")
    val link: String = "",
    @SerializedName("flag")
    val flag: Boolean = false,
)

package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * One entry of the universal-link whitelist: links starting with [link] open in their own app.
 */
@Keep
data class UniversalLinkItem(
    @JsonKey("link")
    val link: String = "",
    @JsonKey("flag")
    val flag: Boolean = false,
)

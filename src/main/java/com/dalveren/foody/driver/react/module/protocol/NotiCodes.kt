package com.dalveren.foody.driver.react.module.protocol

import com.google.gson.annotations.SerializedName

/** The server notification codes JS wants to hear of. */
class NotiCodes(
    @JvmField
    @SerializedName("notiCodes")
    val notiCodes: List<Int>? = null,
)

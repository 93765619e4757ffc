package com.dalveren.foody.driver.react.module.protocol

import com.google.gson.annotations.SerializedName

/** The notification task names (code 1219) JS wants to hear of. */
class NotiTaskNames(
    @SerializedName("notiTaskNames")
    val notiTaskNames: List<String>? = null,
)

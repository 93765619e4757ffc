package com.dalveren.protocol

import com.google.gson.annotations.SerializedName

/** One core server the app may connect to. */
data class ServerInfo(
    @SerializedName("host") val host: String? = null,
    @SerializedName("port") val port: Int = 0,
)

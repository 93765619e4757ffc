package com.dalveren.addon.networkinfo.proto

/** The kind of connection a device reports, with the code it is sent under. */
enum class NetworkType(val value: Int) {
    UNKNOWN(0),
    WIFI(1),
    CELLULAR(2),
    DISCONNECTED(3),
}

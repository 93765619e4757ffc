package com.dalveren.luban.common.constant

/** The device's network as the APM tells it: Wi-Fi, mobile, or none. */
enum class NetStatusType {
    WIFI,
    MOBILE,
    NONE,
}

package com.dalveren.apm.netquality.status

/** The kind of network a device is on; M_* are mobile generations. */
enum class NetType {
    NONE,
    WIFI,
    M_2G,
    M_3G,
    M_4G,
    M_5G,
    UNKNOWN,
}

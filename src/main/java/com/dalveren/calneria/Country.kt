package com.dalveren.calneria

/**
 * Market the app runs in; [value] is its country code as used in host names.
 */
enum class Country(val value: String) {
    COUNTRY_ID("id"),
    COUNTRY_MY("my"),
    COUNTRY_TH("th"),
    COUNTRY_PH("ph"),
    COUNTRY_VN("vn")
}

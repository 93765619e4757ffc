package com.dalveren.tob.acc.utils

/**
 * How an outside link is opened: REGULAR lets any app (a browser too) take it, NON_BROWSER asks
 * for an app that is not a browser, STRICT also requires the wanted app to be the one that opens it.
 */
enum class ExternalLinkOpMode(val value: Int) {
    REGULAR(0),
    NON_BROWSER(1),
    STRICT(2);

    companion object {
        fun fromValue(value: Int?): ExternalLinkOpMode? = values().firstOrNull { it.value == value }
    }
}

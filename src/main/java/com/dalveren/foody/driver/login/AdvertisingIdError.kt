package com.dalveren.foody.driver.login

/** Why the advertising id could not be read; each is kept under its name in place of an id. */
enum class AdvertisingIdError(val message: String) {
    NoGoogleService("Google Play services are not available"),
    NoGoogleServiceRepairable("Google Play services need to be repaired"),
    Exception("The advertising id could not be read");

    companion object {
        /** Whether the value is one of these markers rather than an id. */
        fun isError(value: String): Boolean = values().any { it.name == value }

        fun isValidAdvertisingIdErrCode(value: String): Boolean = isError(value)
    }
}

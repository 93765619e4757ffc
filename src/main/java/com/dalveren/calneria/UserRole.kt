package com.dalveren.calneria

/**
 * Who uses the app: the driver, or the buyer the driver talks to.
 */
enum class UserRole {
    DRIVER,
    BUYER
}

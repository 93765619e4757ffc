package com.dalveren.calneria

/**
 * Server environment; [value] is the host segment of a non-live environment.
 */
enum class ServerEnv(val value: String) {
    ENVIRONMENT_TEST("test"),
    ENVIRONMENT_UAT("uat"),
    ENVIRONMENT_STAGING("staging"),
    ENVIRONMENT_LIVE("live")
}

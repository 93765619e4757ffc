package com.dalveren.foody.driver.user.model

/** A switch sent as its ordinal: 0 disabled, 1 enabled. */
enum class Enabled {
    DISABLED,
    ENABLED,
}

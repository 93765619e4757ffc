package com.dalveren.foody.driver.user

/** The fleet a driver belongs to, as the profile's belief_type carries it. */
enum class EnumFleetType(val value: Int) {
    REGULAR(1),
    HALAL(2),
}

package com.dalveren.foody.driver.user

/** The driver's working group, as the profile's working_group number carries it. */
enum class EnumWorkingGroup(val value: Int) {
    NORMAL(0),
    HUB(1),
}

package com.dalveren.foody.driver.user.model.datamapping

/** The driver's order-taking mode: auto-accept on or off, or disabled (on, and not changeable). */
enum class AutoAcceptStatus {
    ON,
    OFF,
    DISABLED,
}

package com.dalveren.foody.driver.ui.menu

/** How much of the drawer menu a driver sees: all of it, or the part an onboarding driver may use. */
enum class EnumDrawerMenuStatus {
    SHOW_PARTIAL,
    SHOW_ALL,
}

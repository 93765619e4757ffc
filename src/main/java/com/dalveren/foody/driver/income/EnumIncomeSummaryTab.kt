package com.dalveren.foody.driver.income

/** The income summary's two views: one day's breakdown, or one week's chart. */
enum class EnumIncomeSummaryTab {
    DAY,
    WEEK,
}

package com.dalveren.foody.driver.income.ui

/** Where loading the income summary stands: idle (nothing being fetched), fetching, or failed. */
enum class EnumIncomeSummaryFetchState {
    UN_FETCH,
    FETCHING,
    FAILED,
}

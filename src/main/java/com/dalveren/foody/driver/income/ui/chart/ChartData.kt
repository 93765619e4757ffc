package com.dalveren.foody.driver.income.ui.chart

import java.util.Date

/** One bar of the week chart: a day, its label, income and orders, and whether it has data this week. */
class ChartEntry(
    private val date: Date,
    val label: String,
    val income: Long,
    val orders: Int,
) {
    var isCurrentWeek: Boolean = false
        private set

    fun date(): Date = date

    fun setCurrentWeek(currentWeek: Boolean) {
        isCurrentWeek = currentWeek
    }
}

class ChartData(private val entries: List<ChartEntry>) {
    fun entries(): List<ChartEntry> = entries
}

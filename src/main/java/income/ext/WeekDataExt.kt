/*
 * Groups day records into one week and derives its key, completed-order count and display ranges.
 * The ranges compare the first and last entries in list order, so the caller's ordering decides
 * which days bound the week.
 */
package income.ext

import incomecalc.IncomeCalculator

data class WeekDataExt(
    val dayExts: List<DayIncomeExt>,
) {

    val weekKey: String = IncomeCalculator.buildWeekKey(dayExts)

    /**
     * Null or negative counts add nothing, so a day with -3 orders contributes 0.
     */
    val completedOrderSum: Int = dayExts.sumOf { maxOf(0, it.completedOrderNum ?: 0) }

    val dateRange: String
    val dayRange: String

    init {
        val firstDay = dayExts.firstOrNull()
        val lastDay = dayExts.lastOrNull()
        if (firstDay != null && lastDay != null) {
            // Example: March first and April last gives "Mar - Apr"; matching months collapse to
            // "Mar".
            dateRange = if (firstDay.shortMonth != lastDay.shortMonth) {
                "${firstDay.shortMonth} - ${lastDay.shortMonth}"
            } else {
                firstDay.shortMonth ?: ""
            }
            // Only day numbers are compared, so a week from the 5th to another month's 5th shows
            // "5".
            dayRange = if (firstDay.dayOfMonth != lastDay.dayOfMonth) {
                "${firstDay.dayOfMonth} - ${lastDay.dayOfMonth}"
            } else {
                firstDay.dayOfMonth ?: ""
            }
        } else {
            // Reached only for an empty list, since otherwise both ends exist; both ranges then
            // become empty strings.
            dateRange = firstDay?.shortMonth ?: lastDay?.shortMonth ?: ""
            dayRange = firstDay?.dayOfMonth ?: lastDay?.dayOfMonth ?: ""
        }
    }
}

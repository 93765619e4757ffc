package datetime

/** Months from DateUtils2.getMonthValue (1 to 12) to the date picker's days. */
object MonthConverter {
    /** The picker's CalendarDay counts months 1 to 12 as getMonthValue does, so the value passes unchanged. */
    fun toDisplayMonth(monthValue: Int): Int = monthValue
}

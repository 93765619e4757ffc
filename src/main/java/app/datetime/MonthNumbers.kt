package app.datetime

/** Month numbers as the app shows them: Calendar counts months from 0, people from 1. */
object MonthNumbers {
    fun adjustMonth(calendarMonth: Int): Int = calendarMonth + 1
}

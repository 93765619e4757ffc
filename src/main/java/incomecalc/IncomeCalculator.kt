package incomecalc

import android.content.Context
import app.datetime.parseLongOrNull
import com.dalveren.foody.driver.income.business.DriverIncomeDayData
import com.dalveren.foody.driver.income.ui.chart.ChartData
import com.dalveren.foody.driver.income.ui.chart.ChartEntry
import income.ext.DayIncomeExt
import income.ext.WeekDataExt
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The income summary's arithmetic: dates of days, amounts as shown, week keys and the week chart. */
object IncomeCalculator {
    private const val DATE_PATTERN = "yyyy-MM-dd"

    private fun dateFormat() = SimpleDateFormat(DATE_PATTERN, Locale.US).apply { isLenient = false }

    /** The day's date at midnight, or null when it is missing or not yyyy-MM-dd. */
    fun parseDate(day: DriverIncomeDayData): Date? = day.date?.let { runCatching { dateFormat().parse(it) }.getOrNull() }

    fun formatDate(date: Date): String = dateFormat().format(date)

    /** An amount with thousands separators, e.g. 1380 gives "1,380". */
    fun formatAmount(amount: Long): String = String.format(Locale.US, "%,d", amount)

    fun formatTime(timeMillis: Long): String = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date(timeMillis))

    /** The first and last day of the list, e.g. "2024-03-04_2024-03-10"; it tells weeks apart. */
    fun buildWeekKey(days: List<DayIncomeExt>): String = "${days.firstOrNull()?.date.orEmpty()}_${days.lastOrNull()?.date.orEmpty()}"

    /** A day's income as shown: the adjusted total where the country adds one, else the total. */
    fun dayTotal(day: DayIncomeExt): Long = (day.adjustedTotal ?: day.totalIncome)?.parseLongOrNull() ?: 0L

    fun weekTotal(week: WeekDataExt): Long = week.dayExts.sumOf { dayTotal(it) }

    /** The Monday (at midnight) of the week holding [date]. */
    fun weekStart(date: Date): Date = Calendar.getInstance().run {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        add(Calendar.DAY_OF_MONTH, -((get(Calendar.DAY_OF_WEEK) + 5) % 7))
        time
    }

    /**
     * One bar a day, Monday to Sunday, of the week of [week]'s first day: the day's income and orders,
     * or nothing for a day the week has no data for. Null without days.
     */
    fun buildChartData(week: WeekDataExt?, context: Context): ChartData? {
        val first = week?.dayExts?.firstNotNullOfOrNull { it.parsedDate } ?: return null
        val byDate = week.dayExts.filter { it.parsedDate != null }.associateBy { it.parsedDate }
        val labels = DateFormatSymbols(context.resources.configuration.locales[0]).shortWeekdays
        val calendar = Calendar.getInstance().apply { time = weekStart(first) }
        val entries = (0 until 7).map {
            val date = calendar.time
            val day = byDate[date]
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            ChartEntry(
                date,
                labels[Calendar.getInstance().apply { time = date }.get(Calendar.DAY_OF_WEEK)],
                day?.let { dayTotal(it) } ?: 0L,
                day?.completedOrderNum ?: 0,
            )
        }
        return ChartData(entries)
    }
}

/*
 * Formats epoch milliseconds as text and parses text back into epoch milliseconds, for a fixed set
 * of patterns, in a zone given by ID or the default zone. The public formatDate and parseDate
 * resolve the zone through parseTimeZone, then look up a per-thread SimpleDateFormat by the exact
 * pattern string, set its zone and use it. A pattern missing from the map formats to an empty
 * string and parses to 0. Calendar extensions read and write the day, month and year fields.
 */
package app.datetime

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import logging.Logger2
import util.LazyFactory

object DateUtils2 {

    /** The object itself. */
    val instance: DateUtils2 get() = this

    // SimpleDateFormat is not thread-safe, so each pattern gets one instance per thread
    private val formatCache: Lazy<HashMap<String, ThreadLocal<SimpleDateFormat>>> = LazyFactory.create {
        hashMapOf(
            "yyyy-MM-dd" to object : ThreadLocal<SimpleDateFormat>() {
                override fun initialValue() = SimpleDateFormat("yyyy-MM-dd")
            },
            "yyyy-MM-dd HH:mm:ss" to object : ThreadLocal<SimpleDateFormat>() {
                override fun initialValue() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            },
            "dd MMM yyyy, HH:mm" to object : ThreadLocal<SimpleDateFormat>() {
                // Only this pattern passes a locale, so its month abbreviations follow the default
                // locale at the moment a thread first uses it.
                override fun initialValue() = SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault())
            },
            "HH:mm" to object : ThreadLocal<SimpleDateFormat>() {
                override fun initialValue() = SimpleDateFormat("HH:mm")
            },
            "mm:ss" to object : ThreadLocal<SimpleDateFormat>() {
                override fun initialValue() = SimpleDateFormat("mm:ss")
            },
        )
    }

    private fun getFormatCache(): HashMap<String, ThreadLocal<SimpleDateFormat>> {
        return this.formatCache.value
    }

    private fun format(
        time: Long,
        pattern: String,
        timeZone: TimeZone
    ): String {
        val date = Date(time)

        val format = getFormatCache()[pattern]?.get()
        // The zone is set on every call because the same thread's formatter is reused by later
        // calls that may pass a different zone.
        format?.timeZone = timeZone

        return format?.format(date) ?: ""
    }

    private fun parse(
        dateStr: String,
        format: String,
        timeZone: TimeZone
    ): Long {
        val formater = getFormatCache()[format]?.get()
        formater?.timeZone = timeZone

        return try {
            // An unknown pattern and unparseable text both give 0.
            formater?.parse(dateStr)?.time ?: 0
        } catch (e: ParseException) {
            Logger2.warn("DateFormatUtils") { e.message.toString() }
            0
        }
    }

    fun parseTimeZone(timeZoneId: String?): TimeZone {
        // A null ID selects the JVM default zone.
        if (timeZoneId == null) {
            return TimeZone.getDefault()
        }
        return try {
            TimeZone.getTimeZone(timeZoneId)
        } catch (ex: Exception) {
            Logger2.error("DateFormatUtils") { ex.message.toString() }
            TimeZone.getDefault()
        }
    }

    fun formatDate(
        time: Long,
        pattern: String,
        timeZoneId: String? = null
    ): String {
        return format(time, pattern, parseTimeZone(timeZoneId))
    }

    fun parseDate(
        dateStr: String,
        format: String,
        timeZoneId: String? = null
    ): Long {
        return parse(dateStr, format, parseTimeZone(timeZoneId))
    }

    fun Calendar.getDayOfMonth(): Int {
        return get(Calendar.DAY_OF_MONTH)
    }

    fun Calendar.getMonthValue(): Int {
        // The raw Calendar.MONTH value passes through MonthNumbers.adjustMonth before it is
        // returned.
        return MonthNumbers.adjustMonth(get(Calendar.MONTH))
    }


    fun Calendar.setDayOfMonth(day: Int) {
        set(Calendar.DAY_OF_MONTH, day)
    }

    /**
     * Writes the given value straight into Calendar.MONTH, with no adjustment.
     */
    fun Calendar.setMonth(month: Int) {
        set(Calendar.MONTH, month)
    }

    fun Calendar.setYear(year: Int) {
        set(Calendar.YEAR, year)
    }

    fun Calendar.getYear() = get(Calendar.YEAR)
}

package timeformat

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A hub slot's date and times as text: the date comes as yyyyMMdd, a time as seconds of the day.
 */
object DateFormatUtils {
    /** 20120101 gives "01 Jan 2012"; a value that is not a date gives its digits. */
    fun formatDate(yyyyMMdd: Long): String = runCatching {
        val date = SimpleDateFormat("yyyyMMdd", Locale.US).apply { isLenient = false }.parse(yyyyMMdd.toString())!!
        SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date)
    }.getOrDefault(yyyyMMdd.toString())

    /** 36000 gives "10:00". */
    fun formatTime(secondsOfDay: Long): String =
        String.format(Locale.US, "%02d:%02d", secondsOfDay / 3600 % 24, secondsOfDay / 60 % 60)
}

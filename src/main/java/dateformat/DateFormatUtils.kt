package dateformat

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates as text in the device's time zone.
 */
object DateFormatUtils {
    /** [millis] in [pattern]; null when the pattern is not a valid one. */
    fun format(millis: Long, pattern: String): String? =
        runCatching { SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis)) }.getOrNull()
}

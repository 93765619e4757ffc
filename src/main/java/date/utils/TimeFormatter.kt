/*
 * Formats millisecond durations as clock text. Spans up to one minute are padded by hand, and
 * longer spans use a shared UTC mm:ss formatter with an hour prefix.
 */
package date.utils

import logging.Logger2
import java.text.SimpleDateFormat
import java.util.TimeZone

object TimeFormatter {
    val msFormat = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }

    fun formatDuration(milli: Long): String = if (milli > 60000) {
        formatSafely(milli)
    } else {
        // For 45000 this gives 0 and 45, so the result is "00:45".
        val sec = milli / 60000
        var millis: Long = Math.round((milli % 60000 / 1000).toDouble());
        var date: String = ""
        if (sec < 10) date += "0";
        date += "${sec}:";
        if (millis < 10) date += "0";
        date += "${millis}";
        date
    }

    /**
     * For example, 3725000 becomes "1:02:05". A formatting failure is logged and yields "0:00".
     */
    fun formatSafely(milli: Long): String {
        return try {
            (if (milli >= 3600000) "${milli / 3600000}:" else "") + msFormat.format(milli)
        } catch (e: java.lang.Exception) {
            Logger2.e("DateUtils") { e.toString() }
            "0:00"
        }
    }
}

package media.module

import java.util.Calendar
import java.util.TimeZone
import app.driver.status.LocaleManager

internal object TimestampCalendar {

    fun Long.toCalendar(): Calendar = Calendar.getInstance(timeZone()).also {
        // The receiver is in seconds, e.g. 1_700 becomes 1_700_000 ms.
        it.timeInMillis = this * 1000
    }

    /** Epoch seconds as a calendar in the driver's time zone (as [Long.toCalendar]). */
    @JvmName("secondsToCalendar")
    fun toCalendar(seconds: Long): Calendar = seconds.toCalendar()

    /** Epoch milliseconds as a calendar in the driver's time zone. */
    fun millisToCalendar(millis: Long): Calendar = Calendar.getInstance(timeZone()).also {
        it.timeInMillis = millis
    }

    fun timeZone(): TimeZone {
        return LocaleManager.currentTimeZone()
    }

}

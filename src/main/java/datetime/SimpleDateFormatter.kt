package datetime

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A date pattern that may be used from any thread. */
class SimpleDateFormatter(private val pattern: String) {
    private val format = ThreadLocal.withInitial { SimpleDateFormat(pattern, Locale.US) }

    fun format(timeMillis: Long): String = format.get()!!.format(Date(timeMillis))

    fun now(): String = format(System.currentTimeMillis())
}

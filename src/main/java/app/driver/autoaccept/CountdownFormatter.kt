package app.driver.autoaccept

/** Time left as the task card shows it: "mm:ss", rounded up to the next second. */
object CountdownFormatter {
    fun formatTime(millis: Long): String {
        val seconds = (millis.coerceAtLeast(0L) + 999) / 1000
        return "%02d:%02d".format(seconds / 60, seconds % 60)
    }
}

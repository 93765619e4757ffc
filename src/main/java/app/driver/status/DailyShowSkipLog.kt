/*
 * Lazily builds the log message for a daily show check skipped for a key.
 */
package app.driver.status

internal class DailyShowSkipLog(private val key: String) : () -> String {
    override fun invoke(): String = "checkAndUpdateDailyShowStatus() >>> skip for $key"
}

package app.driver.status

/**
 * Lazily formats the check-in flag into a log message.
 */
internal class CheckInStatusLog(private val checkIn: Boolean) : () -> String {
    override fun invoke(): String = "real updateCheckInStatus checkIn = $checkIn"
}

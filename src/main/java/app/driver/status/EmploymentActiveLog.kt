/*
 * Constant log message for a driver whose employment status is active.
 */
package app.driver.status

internal object EmploymentActiveLog : () -> String {
    override fun invoke(): String = "onDriverStatus() >>> EMPLOYMENT_STATUS_ACTIVE"
}

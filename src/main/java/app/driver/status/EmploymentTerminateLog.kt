/*
 * Constant log message for a driver whose employment status is terminated.
 */
package app.driver.status

internal object EmploymentTerminateLog : () -> String {
    override fun invoke(): String = "onDriverStatus() >>> EMPLOYMENT_STATUS_TERMINATE"
}

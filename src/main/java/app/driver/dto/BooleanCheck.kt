package app.driver.dto

/** Whether an account status is one of a working driver (status 1), for whom auto-accept and driver location apply. */
object BooleanCheck {
    fun isApplicable(status: AccountStatusResponse?): Boolean = status?.status == 1

    fun check(status: AccountStatusResponse?): Boolean = isApplicable(status)
}

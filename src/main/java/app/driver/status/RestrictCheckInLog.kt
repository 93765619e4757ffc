/*
 * Builds, when invoked, a log line that compares the restriction's expiry time with the given
 * current time. A missing restriction prints as null.
 */
package app.driver.status

import app.driver.dto.AccountStatusResponse

class RestrictCheckInLog(
    private val status: AccountStatusResponse,
    private val current: Long,
) : () -> String {
    override fun invoke() = "showRestrictCheckInTipsDialog() >>> " +
            "restriction overdue: expire[${status.restriction?.expireTime}] current[$current]"
}

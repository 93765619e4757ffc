/*
 * Decides whether consent may be shown now: the region flag must be on, and the current hour in
 * the account's time zone must lie outside blockedHours. It also supplies the consent links.
 */
package consent

import androidx.annotation.MainThread
import app.config3.ConsentLinks
import app.driver.status.AccountRepository
import logging.Logger2
import time.TimeProvider
import java.util.Calendar
import java.util.Date

/**
 * Consent 展示检查器
 */
object ConsentChecker {

    val instance: ConsentChecker get() = this

    @MainThread
    fun canShowConsent(): Boolean {
        if (!isRegionEnabled) return false

        // Any exception from the time zone lookup or the calendar setup yields false instead of
        // propagating.
        return runCatching {
            val timeZone = AccountRepository.timeZone()

            val calendar = Calendar.getInstance(timeZone).apply {
                time = Date(TimeProvider.currentTimeMillis())
            }
            val hour = calendar[Calendar.HOUR_OF_DAY]

            Logger2.log("ConsentDiff") {
                "canShowConsent() >>> timeZone=${timeZone.id} hour=$hour"
            }

            // The hour runs from 0 to 23; for example, 12 is blocked and returns false, while 13
            // returns true.
            hour !in blockedHours
        }.getOrDefault(false)
    }

    // 不展示 Consent 的小时（按上面取得的时区）
    val blockedHours by lazy { listOf(11, 12, 17, 18) }

    fun getConsentLinks() = ConsentLinks(
        howToLink = "https://www.rider-app.example/m/rider-consent-how-to?__mobile__=1&hidebar=1",
        termsLink = "https://www.rider-app.example/m/rider-consent-tc?__mobile__=1&hidebar=1",
        contactLink = "https://help.rider-app.example/portal/4/article/77259?previousPage=other+articles"
    )

    val isRegionEnabled get() = true
    val isTestMode get() = false

    val isForceHidden get() = false
}

/*
 * Constant log message for showing the tier entrance.
 */
package app.driver.status

internal object TierShowLog : () -> String {
    override fun invoke(): String = "postTierInfoByProfileRsp() >>> show tier entrance"
}

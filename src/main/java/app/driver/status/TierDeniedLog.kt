/*
 * Lazily formats the denied tier entrance flag, which may be null.
 */
package app.driver.status

internal class TierDeniedLog(private val show: Boolean?) : () -> String {
    override fun invoke(): String = "postTierInfoByProfileRsp() >>> can't show tier entrance[$show]"
}

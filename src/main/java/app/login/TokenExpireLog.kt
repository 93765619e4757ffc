/*
 * Builds a log message for an expired token only when invoked, reporting the current time, token
 * timestamp, used days and allowed days.
 */
package app.login

internal class TokenExpireLog(
    private val current: Long,
    private val tokenTs: Long,
    private val usedDays: Float,
    private val expireDays: Long
) : Function0<String> {

    override fun invoke(): String {
        return "isCacheToBTokenValid() >>> tob expire. cur[$current] token.ts[$tokenTs] usedDays[$usedDays] expireDays[$expireDays]"
    }
}

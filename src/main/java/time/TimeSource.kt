/*
 * Reports whether the time provider's server time is synced.
 */
package time

object TimeSource {

    fun isNtpSynced(): Boolean = TimeProvider.isServerTimeSynced()
}

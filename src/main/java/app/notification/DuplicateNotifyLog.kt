/*
 * Lazily builds a log message naming a uniqueId whose notification was skipped.
 */
package app.notification

internal class DuplicateNotifyLog(private val uniqueId: Long) : () -> String {
    override fun invoke(): String {
        return "Has already show notification for message. uniqueId: $uniqueId. Ignore!"
    }
}

/*
 * Lazily builds a log message naming the uniqueId being shown.
 */
package app.notification

internal class ShowSysNotifyLog(private val uniqueId: Long) : () -> String {
    override fun invoke(): String {
        return "Show sys notification for chat message. uniqueId: $uniqueId"
    }
}

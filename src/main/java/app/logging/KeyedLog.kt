package app.logging

/**
 * A log entry that names the event it records; two entries with one key record the same event.
 */
interface KeyedLog {
    fun key(): String
}

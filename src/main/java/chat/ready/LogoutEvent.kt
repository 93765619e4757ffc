package chat.ready

/** A connection that was started and left before any sign-in. */
class LogoutEvent(override val value: String) : ApiResponse<String> {
    override fun hasResult(): Boolean = true

    override fun toString(): String = "LogoutEvent"
}

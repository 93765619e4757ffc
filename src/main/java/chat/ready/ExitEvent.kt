package chat.ready

/** One step of signing out: first the device leaves the account service, then the session is dropped. */
class ExitEvent(override val value: String) : ApiResponse<String> {
    override fun hasResult(): Boolean = true

    override fun toString(): String = "ExitEvent"
}

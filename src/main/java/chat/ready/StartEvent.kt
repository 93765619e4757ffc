package chat.ready

/** The device's connection to the account service started; [value] is the client id it was given. */
class StartEvent(override val value: String) : ApiResponse<String> {
    override fun hasResult(): Boolean = true

    override fun toString(): String = "StartEvent"
}

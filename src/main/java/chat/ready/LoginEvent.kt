package chat.ready

/** A sign-in that succeeded; [value] is the driver's user id. */
class LoginEvent(override val value: String) : ApiResponse<String> {
    override fun hasResult(): Boolean = true

    override fun toString(): String = "LoginEvent"
}

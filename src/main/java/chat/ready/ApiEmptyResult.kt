package chat.ready

/** A login step that did not run because another one was already running. */
class ApiEmptyResult : ApiResponse<Unit> {
    override val value: Unit get() = Unit

    override fun toString(): String = "ApiEmptyResult"
}

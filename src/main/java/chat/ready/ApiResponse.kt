package chat.ready

/**
 * One step of the login flow (a connection, a sign-in, a page flow) and, once [fire] has run, its
 * outcome. [value] is what the step produced: a payload, or the Throwable of an [ApiError].
 */
interface ApiResponse<T> {
    val value: T

    /** Runs the step; a step that is already an outcome returns itself. */
    suspend fun fire(): ApiResponse<T> = this

    fun hasResult(): Boolean = false

    val isSuccess: Boolean get() = hasResult()

    fun isTimeout(): Boolean = false

    /** Whether this step answers for steps of the given class. */
    fun isSupported(clz: Class<out ApiResponse<*>>): Boolean = clz == javaClass

    fun matchesFlow(clz: Class<out ApiResponse<*>>): Boolean = isSupported(clz)
}

package result

/** How an account deletion request ended: deleted, failed, or blocked for the given reasons. */
sealed class DeleteResult {
    object Success : DeleteResult()

    class Failed(val message: String?) : DeleteResult()

    class Blocked(private val reasons: List<String>?) : DeleteResult() {
        fun reasons(): List<String>? = reasons
    }
}

package permission

/** Which of the permissions asked for are granted and which are denied. */
class PermissionResults(
    val granted: List<String>,
    val denied: List<String>,
) {
    fun interface Listener {
        fun onResult(results: PermissionResults)
    }
}

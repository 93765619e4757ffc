package textutil

/** Small null-safe string checks. */
object StringUtils {
    @JvmStatic
    fun isEmpty(value: CharSequence?): Boolean = value.isNullOrEmpty()

    /** Equal contents; two nulls count as equal. */
    @JvmStatic
    fun isEqual(a: String?, b: String?): Boolean = a == b

    /** Runs [block] when [value] is null or blank. */
    @JvmStatic
    fun ifNullOrBlank(value: String?, block: () -> Unit) {
        if (value.isNullOrBlank()) block()
    }
}

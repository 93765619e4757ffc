package hybrid.config

/** Decides which pages may use the app's bridges; the app's checkers answer under either name. */
interface UrlChecker {
    fun isUrlAllowed(url: String): Boolean = isAllowed(url)

    fun isAllowed(url: String): Boolean = false
}

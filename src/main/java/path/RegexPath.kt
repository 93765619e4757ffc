package path

/** Answers the paths the whole pattern matches. */
class RegexPath(pattern: String) : RoutePath {
    private val regex = Regex(pattern)

    override fun matches(path: String): Boolean = regex.matches(path)
}

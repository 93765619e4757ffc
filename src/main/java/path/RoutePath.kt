package path

/** Which navigator paths a route answers. */
interface RoutePath {
    fun matches(path: String): Boolean
}

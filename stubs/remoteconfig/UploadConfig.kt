/* Stand-in for the Firebase Remote Config upload flags (Firebase is not served): nothing is fetched here, so each flag reads its in-app default. */
package remoteconfig

object UploadConfig {
    /** In-app default of the "upload over HTTP first" flag. */
    private const val DEFAULT_HTTP_FIRST = false

    fun isHttpFirstEnabled(): Boolean = DEFAULT_HTTP_FIRST
}

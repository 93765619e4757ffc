/*
 * Builds the portalWebView log line lazily, at the moment the logger invokes it.
 */
package app.hybrid.bridge

class PortalWebViewLogLambda(
    private val navbarStr: String?,
    private val url: String
) : () -> String {

    override fun invoke() =
        "portalWebView() >>> navbarStr[$navbarStr] url:$url"
}

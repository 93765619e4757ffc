/*
 * Derives an optional integer error code from a Response2, its body text and URL.
 */
package network2

import tcp.Response2

interface ResponseErrorParser {
    fun parseErrorCode(resp: Response2, respBody: String?, url: String?): Int?
}

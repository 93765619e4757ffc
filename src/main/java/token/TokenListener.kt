/*
 * Receives the token result that a token request answers with.
 */
package token

fun interface TokenListener {
    fun onResult(result: TokenResult)
}

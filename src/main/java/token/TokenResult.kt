package token

/** A risk token the host app gives the account pages; empty when it has none. */
class TokenResult private constructor(val token: String) {
    object TokenResultFactory {
        fun create(token: String): TokenResult = TokenResult(token)
    }
}

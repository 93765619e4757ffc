/*
 * Lazy log message for ignoring LOGIN_STATUS_EXPIRE while refreshing the token.
 */
package app.login

internal object LoginExpireIgnoredLog : Function0<String> {

    override fun invoke(): String {
        return "onResponse() >>> ignore LOGIN_STATUS_EXPIRE when refreshing token"
    }
}

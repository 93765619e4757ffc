/*
 * Lazy log message, as a Function0, for a forced login that could not run.
 */
package app.login

internal object ForceLoginFailLog : Function0<String> {

    override fun invoke(): String {
        return "forceLoginWithToBTokenCache() >>> not able to force login"
    }
}

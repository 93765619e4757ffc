package app.login

/** Stateless lazy log message of a sign-in with the kept account token. */
internal object TobLoginLog : Function0<String> {
    override fun invoke(): String = "forceLoginWithToBTokenCache() >>> token valid, enter with it"
}

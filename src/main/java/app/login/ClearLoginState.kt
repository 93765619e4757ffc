package app.login

/** Drops the kept session (the session is being reset). */
internal fun clearLoginState() {
    LoginStateRegistry.clearLoginState("resetSession")
}

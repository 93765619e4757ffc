package chat.ready

/** The user left the account web page before signing in. */
class LoginCancelledException : Exception("login cancelled by user")

package app.login

/** The sign-in service refused a sign-in; [code] says why (expired token, anti-fraud block, ...). */
class LoginRefusedException(val code: Int, message: String?) : Exception(message)

package login

import app.login.AppScope
import app.login.LoginStateRegistry
import kotlinx.coroutines.launch

/**
 * What confirming an account notice does. Each of these account states (an expired session, a login on another
 * device, a banned or deleted account, changed account attributes) ends the session here, so the driver signs
 * in again.
 */
object LoginListener {
    fun sessionExpiry(): () -> Unit = ::signOut

    fun multipleDevice(): () -> Unit = ::signOut

    fun banned(): () -> Unit = ::signOut

    fun deleted(): () -> Unit = ::signOut

    fun attributeChange(): () -> Unit = ::signOut

    private fun signOut() {
        AppScope.launch { LoginStateRegistry.logout(false) }
    }
}

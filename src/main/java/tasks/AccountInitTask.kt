package tasks

import app.driver.status.GlobalLoginStatusListener
import app.login.LoginServiceHelper
import callback.NamedPlainTask

/**
 * Sets up the driver's session at start: the login helper starts following the session (login
 * errors, network changes) and the app-wide login status listener is registered.
 */
class AccountInitTask : NamedPlainTask("AccountInitTask") {
    override fun run() {
        LoginServiceHelper.logLoginState()
        GlobalLoginStatusListener.registerListener()
    }
}

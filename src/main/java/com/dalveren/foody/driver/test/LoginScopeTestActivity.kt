package com.dalveren.foody.driver.test

import app.login.AppContext
import app.login.LoginStateRegistry

/** Shows the login the app runs under: its state, whether it is signed in, and the signed-in user and driver. */
class LoginScopeTestActivity : DebugActionsActivity() {
    override fun actions(): List<Pair<String, () -> Unit>> = listOf(
        "Login state" to {
            val session = AppContext.loginState()
            show(
                "state: ${LoginStateRegistry.getLoginState()}\n" +
                    "logged in: ${LoginStateRegistry.isLoggedIn()}\n" +
                    "user: ${session.userId}\n" +
                    "driver: ${session.driverId}"
            )
        },
    )
}

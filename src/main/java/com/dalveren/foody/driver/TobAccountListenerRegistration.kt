/*
 * Registers the activity's account listener with the login state registry. The method suspends, so
 * it must be called from a coroutine.
 */
package com.dalveren.foody.driver

import app.login.LoginStateRegistry
import app.login.registerListener

/**
 * ToB账号监听注册
 */
class TobAccountListenerRegistration(private val activity: MainActivity) {
    suspend fun register() {
        LoginStateRegistry.registerListener(
            activity,
            activity.tobAccountListener
        )
    }
}

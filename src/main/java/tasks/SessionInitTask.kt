package tasks

import app.foreground.AppContextHolder
import app.login.LoginStateRegistry
import app.login.listener.TobAccountManager
import callback.NamedInitTask
import logging.Logger2

/**
 * Starts the account SDK for a device that already has a client id, so the account pages, their
 * cookies and events are ready before the driver opens one.
 */
object SessionInitTask : NamedInitTask("SessionInitTask") {
    override fun run() {
        if (LoginStateRegistry.currentLoginData().clientId.isNullOrEmpty()) return
        val started = TobAccountManager.startToBModule(AppContextHolder.getAppContext())
        Logger2.info("SessionInitTask") { "run() >>> account sdk started[$started]" }
    }
}

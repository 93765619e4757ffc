/*
 * Reacts to LoginStateRegistry callbacks once registerListener has registered this object.
 * onLoginStarted clears the flag. Then, on the main dispatcher, it clears cached state, resets the
 * drawer menu to its default status and dismisses the academy float view. onLoginCleared reports
 * to ErrorMonitorReporter. It continues only when the flag is false and LoginChecker confirms a
 * login, then resets state and runs check-in and the account-status fetch on the IO dispatcher.
 */
package app.driver.status

import academy.AcademyFloatViewManager
import app.foreground.AppContextHolder
import app.login.LoginStateRegistry
import app.login.listener.LoginLifecycle
import checkin.hooks.CheckInTasks
import dispatchers.AppDispatchers
import drawer.menu.DrawerMenuManager
import drawer.menu.getDefaultStatus
import error.monitor.ErrorMonitorReporter
import logging.Logger2
import session.LoginChecker
import dalretra.DalreTraBridge
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object GlobalLoginStatusListener: LoginLifecycle {

    /**
     * Seeded from the registry at object initialisation; onLoginStarted is the only code here that
     * changes it.
     */
    private var wasLoggedIn = LoginStateRegistry.isLoggedIn()

    fun registerListener() {
        Logger2.info("GlobalLoginStatusListener") { "registerLoginStatusListener() called" }
        LoginStateRegistry.register(this, fireNow = false)
    }

    override fun onLoginStarted() {
        Logger2.info("GlobalLoginStatusListener") { "onLogout()" }
        wasLoggedIn = false
        GlobalScope.launch(AppDispatchers.main()) {
            AppLifecycleLocale.clearCache()
            DalreTraBridge.noop()
            DrawerMenuManager.setStatusValue(DrawerMenuManager.getDefaultStatus())
            withContext(AppDispatchers.mainImmediate()) {
                AcademyFloatViewManager.dismiss()
            }
        }
    }

    override fun onLoginCleared() {
        Logger2.info("GlobalLoginStatusListener") { "onLogin()" }
        ErrorMonitorReporter.trackLogin("0")
        if (!wasLoggedIn) {
            Logger2.info("GlobalLoginStatusListener") { "Request user status" }
            if (LoginChecker.isLoggedIn(AppContextHolder.getAppContext())) {
                AppLifecycleLocale.reset()
                GlobalScope.launch(AppDispatchers.io()) {
                    // Both run in one coroutine, so the status fetch starts only after runCheckIn
                    // returns.
                    CheckInTasks.runCheckIn()
                    AppLifecycleLocale.fetchAccountStatus()
                }
            }
        }
    }

}

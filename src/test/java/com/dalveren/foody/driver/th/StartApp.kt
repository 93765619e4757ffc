package com.dalveren.foody.driver.th

import app.config2.GlobalConfig
import app.login.LoginServiceHelper
import kotlinx.coroutines.runBlocking
import com.dalveren.foody.driver.global.DriverApplication
import org.robolectric.shadows.ShadowChoreographer
import server.DriverServer

/**
 * The manifest's Application for the start and the tests: it points the app at the server replacement first. The
 * app's frame monitor asks for a frame on every frame, so frames come only as the host's clock is moved on
 * (ShadowLooper.idleFor), not on their own.
 */
open class StartApp : DriverApplication() {
    override fun onCreate() {
        ShadowChoreographer.setPaused(true)
        GlobalConfig.setUrlMock(DriverServer.start())
        super.onCreate()
        // -Dstart.signedIn=true: the driver signs in through the sign-in stand-in as the login flow does, and the
        // session it keeps takes the splash on to the main screen.
        if (java.lang.Boolean.getBoolean("start.signedIn")) runBlocking { LoginServiceHelper.performLogin() }
    }
}

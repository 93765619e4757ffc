package com.dalveren.foody.driver.th

import app.config2.GlobalConfig
import com.dalveren.foody.driver.global.DriverApplication
import server.DriverServer

/** The manifest's Application for the start and the start tests: it points the app at the server replacement first. */
class StartApp : DriverApplication() {
    override fun onCreate() {
        GlobalConfig.setUrlMock(DriverServer.start())
        super.onCreate()
    }
}

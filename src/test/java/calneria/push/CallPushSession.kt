package calneria.push

import android.Manifest
import app.login.LoginServiceHelper
import app.login.LoginStateRegistry
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.push.service.IPushMessageService
import initializer.AppInitializer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.routes.PushRoutes
import service.ServiceLocator

/**
 * A call test's session: the microphone granted, the push channel set up as MainActivity.onCreate sets it up and
 * connected by the driver signing in; disconnected and signed out after the test.
 */
class CallPushSession : ExternalResource() {
    override fun before() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
        // An earlier test's end (the application's onTerminate) unbinds the push service; binding again does nothing if bound.
        ServiceLocator.get(IPushMessageService::class.java)!!.bindService()
        assertTrue(Screens.settle(5_000) { ServiceLocator.get(IPushMessageService::class.java)?.isIPCAvailable() == true })
        runBlocking { LoginServiceHelper.performLogin() }
        assertTrue(Screens.settle(5_000) { PushRoutes.openSockets() == 1 })
    }

    override fun after() {
        ServiceLocator.get(IPushMessageService::class.java)?.disconnect()
        Screens.settle(5_000) { PushRoutes.openSockets() == 0 }
        LoginStateRegistry.clearLoginState("test")
    }
}

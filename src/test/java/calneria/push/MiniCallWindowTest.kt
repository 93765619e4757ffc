package calneria.push

import android.Manifest
import android.view.View
import android.view.WindowManager
import app.login.LoginServiceHelper
import app.login.LoginStateRegistry
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.calneria.core.CallComponents
import com.dalveren.calneria.core.calllstate.VoipState
import com.dalveren.calneria.ui.callpage.CallActivity
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.push.service.IPushMessageService
import initializer.AppInitializer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import server.routes.CallRoutes
import server.routes.PushRoutes
import service.ServiceLocator

/**
 * A call going on without its page shows in the mini call window, whose tap brings the page back. A class of its
 * own: the call SDK's start, run once a process, watches the pages of the Application that the process began with.
 */
@RunWith(RobolectricTestRunner::class)
class MiniCallWindowTest {
    private val callState get() = CallComponents.voipCaller.stateLiveData.value

    @Before
    fun setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
        assertTrue(Screens.settle(5_000) { ServiceLocator.get(IPushMessageService::class.java)?.isIPCAvailable() == true })
        runBlocking { LoginServiceHelper.performLogin() }
        assertTrue(Screens.settle(5_000) { PushRoutes.openSockets() == 1 })
    }

    @After
    fun tearDown() {
        ServiceLocator.get(IPushMessageService::class.java)?.disconnect()
        Screens.settle(5_000) { PushRoutes.openSockets() == 0 }
        LoginStateRegistry.clearLoginState("test")
    }

    private fun miniWindow(): View? =
        Shadow.extract<ShadowWindowManagerImpl>(RuntimeEnvironment.getApplication().getSystemService(WindowManager::class.java))
            .views.firstOrNull { it.findViewById<View>(R.id.ll_mini_call) != null }

    @Test
    fun leavingThePageOfAnAnsweredCallShowsTheMiniWindowWhoseTapBringsThePageBack() {
        ShadowSettings.setCanDrawOverlays(true)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Screens.settle()
        Screens.clearStarted()
        val channel = CallRoutes.buyerCalls("78", 1, "Sari", "buyer-2").get("channel").asString
        val page = Robolectric.buildActivity(CallActivity::class.java, Screens.nextStarted()).setup()
        page.get().findViewById<View>(R.id.accept_button).performClick()
        assertTrue(Screens.settle(5_000) { callState == VoipState.CONNECTED })

        page.pause().stop()
        assertTrue(Screens.settle(5_000) { miniWindow() != null })
        miniWindow()!!.findViewById<View>(R.id.ll_mini_call).performClick()
        assertEquals(CallActivity::class.java.name, Screens.nextStarted()?.component?.className)
        page.start().resume()
        assertTrue(Screens.settle(5_000) { miniWindow() == null })

        page.get().findViewById<View>(R.id.hangup_button).performClick()
        assertTrue(Screens.settle(5_000) { CallRoutes.calls()[channel]!!.status == CallRoutes.STATUS_ENDED })
    }
}

package calneria.push

import android.view.View
import android.view.WindowManager
import com.dalveren.calneria.core.CallComponents
import com.dalveren.calneria.core.calllstate.VoipState
import com.dalveren.calneria.ui.callpage.CallActivity
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.th.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import server.routes.CallRoutes

/**
 * A call going on without its page shows in the mini call window, whose tap brings the page back, when the app may
 * draw over other apps. A class of its own: the call SDK's start, run once a process, watches the pages of the
 * Application that the process began with.
 */
@RunWith(RobolectricTestRunner::class)
class MiniCallWindowTest {
    private val callState get() = CallComponents.voipCaller.stateLiveData.value

    @get:Rule
    val session = CallPushSession()

    private fun miniWindow(): View? =
        Shadow.extract<ShadowWindowManagerImpl>(RuntimeEnvironment.getApplication().getSystemService(WindowManager::class.java))
            .views.firstOrNull { it.findViewById<View>(R.id.ll_mini_call) != null }

    @Test
    fun leavingThePageOfAnAnsweredCallShowsTheMiniWindowWhoseTapBringsThePageBack() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Screens.settle()
        Screens.clearStarted()
        val channel = CallRoutes.buyerCalls("78", 1, "Sari", 502).get("channel").asString
        val page = Robolectric.buildActivity(CallActivity::class.java, Screens.nextStarted()).setup()
        page.get().findViewById<View>(R.id.accept_button).performClick()
        assertTrue(Screens.settle(5_000) { callState == VoipState.CONNECTED })

        // without the permission to draw over other apps no window shows
        ShadowSettings.setCanDrawOverlays(false)
        page.pause().stop()
        Screens.settle(1_000)
        assertNull(miniWindow())
        page.restart().resume()

        ShadowSettings.setCanDrawOverlays(true)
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

/*
 * Registers a fake IReactService with ServiceLocator so that the push notice processors send their
 * events into a list instead of a React host, then checks what was sent. The enable processor gets
 * custom data {"level":2} and the disable processor a notice with no data; only one event may come
 * out of the two. The suspend processor's single event must carry status 2.
 */
package driver.push

import android.app.Activity
import android.app.Application
import com.dalveren.android.react.service.IReactService
import com.dalveren.protocol.action.Notification
import com.dalveren.react.sdk.reactmanager.ReactRuntime
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import service.ServiceLocator

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QmsNoticeProcessorTest {
    /** The React host as the pages see it: the events sent to JS, by name. */
    private class Pages : IReactService() {
        /**
         * Records each emitEventToRN call as a name/data pair in order; every other override does
         * nothing, returns null, or, for waitReactInitReady, true.
         */
        val heard = mutableListOf<Pair<String, Any?>>()
        override fun emitEventToRN(eventName: String, data: Any?) { heard += eventName to data }
        override fun openPage(pageName: String) = Unit
        override fun openRNPage(pageName: String, params: String?, requestCode: Int?, activity: Activity?) = Unit
        override fun openReactFragment(pageName: String, params: String?, forwardFlag: Int) = Unit
        override fun launchReactComponent(pageName: String) = Unit
        override fun readContent(appName: String, path: String): String? = null
        override fun getBundleInfo(): String? = null
        override suspend fun waitReactInitReady() = true
        override fun updateToNewestVersion() = Unit
        override fun openDebugActivity(activity: Activity) = Unit
        override fun getReactRuntime(appName: String): ReactRuntime? = null
        override fun getModuleName(activity: Activity): String? = null
        override fun getMainBundleVersion(): Int? = null
    }

    private val pages = Pages()

    @Before
    fun register() {
        // Registered before each test with a provider giving this instance, so the processors that
        // look the service up reach this test's list.
        ServiceLocator.register(IReactService::class.java) { pages }
    }

    @Test
    fun aQmsNoticeHandsItsRestrictionToTheReactPagesAndOneWithoutDataIsDropped() {
        VnQmsEnableProcessor().onNotification(Notification.Builder().custom_data("{\"level\":2}").build())
        // A notice without custom data; single() below requires that it sent nothing.
        VnQmsDisableProcessor().onNotification(Notification.Builder().build())

        val (event, data) = pages.heard.single()
        assertEquals("onDriverStateChanged", event)
        // The event data is JSON text, with the level from the notice's custom data nested under
        // qmsRestriction.
        val restriction = JsonParser.parseString(data as String).asJsonObject.getAsJsonObject("qmsRestriction")
        assertEquals(2, restriction.get("level").asInt)
    }

    @Test
    fun aSuspendNoticeTellsTheReactPagesTheWorkStatus() {
        VnDriverSuspendProcessor().onNotification(Notification.Builder().build())

        val (event, data) = pages.heard.single()
        assertEquals("driverWorkStatusChange", event)
        assertEquals(2, JsonParser.parseString(data as String).asJsonObject.get("status").asInt)
    }
}

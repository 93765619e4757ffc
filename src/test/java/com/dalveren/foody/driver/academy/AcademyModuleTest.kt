package com.dalveren.foody.driver.academy

import academy.AcademyFloatWindow
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import app.config2.GlobalConfig
import app.login.LoginServiceHelper
import app.reactinit.ReactInitTask
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.home.Screens.settle
import com.dalveren.foody.driver.player.academy.AcademyVideoPlayerActivity
import com.dalveren.foody.driver.test.DriverDebugActivityTest
import com.dalveren.foody.driver.th.R
import com.dalveren.react.sdk.ReactSDK
import com.facebook.react.bridge.CatalystInstance
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import course.video.CourseVideoDao
import initializer.AppInitializer
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import server.routes.AcademyRoutes
import service.ServiceLocator
import java.time.Duration

/** The academy's React module as the academy page calls it: a course's video opens in the player (on Wi-Fi at once,
 *  on a mobile network once the driver agrees, without a network not at all), and the floating academy button shows
 *  on the main screen and goes away. */
@RunWith(RobolectricTestRunner::class)
class AcademyModuleTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    private val js: CatalystInstance
        get() = ReactSDK.getReactRuntime(ReactInitTask.MAIN_APP)!!.instanceManager.currentReactContext!!.catalystInstance

    private fun call(method: String, vararg args: Any?) {
        val call = js.callNativeMethod(AcademyModule.NAME, method, *args)
        assertTrue("$method settles", call.await(10_000))
        if (call.isRejected) throw AssertionError("$method rejected: ${call.errorMessage}", call.error)
    }

    /** Makes [type] the device's connection, or none for null. */
    private fun network(type: Int?) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(type?.let {
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED)
        })
    }

    /** Serves a course [vid] with a short video file of the test's own, reads it from the course list as the academy
     *  page does, hands it to the module and brings up the player page the module opens. */
    private fun playCourse(vid: String, restricted: Boolean = false): Pair<JsonObject, AcademyVideoPlayerActivity> {
        val video = ByteArray(2048) { (it % 251).toByte() }
        AcademyRoutes.addCourse(JsonObject().apply {
            addProperty("videoName", "Safe riding")
            addProperty("videoVid", vid)
            addProperty("fastForwardRestrict", restricted)
        }, video)

        // the main screen's part of the init plan, as MainActivity.onCreate runs it, readies the routed pages
        AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
        assertTrue("the main screen's plan ran", settle(10_000) { ServiceLocator.getService(IRouterService::class.java) != null })

        // the academy page reads the course list from the server and hands one course to the module
        val list = OkHttpClient().newCall(Request.Builder().url(GlobalConfig.foodyBaseUrl + "api/academy/courses").build())
            .execute().use { JsonParser.parseString(it.body()!!.string()).asJsonArray }
        val course = list.map { it.asJsonObject }.single { it.get("videoVid").asString == vid }
        Screens.clearStarted()
        call("playCourseVideo", course.toString())

        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AcademyVideoPlayerActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(AcademyVideoPlayerActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return course to activity
    }

    private fun AcademyVideoPlayerActivity.player() = findViewById<PlayerView>(R.id.player_view).player

    @Test
    fun aTrainingVideoFromTheCourseListPlaysOnWifiAndKeepsSeekingToWhatWasWatched() {
        CourseVideoDao.instance.savePosition("vid-safe-riding", 30_000)
        network(ConnectivityManager.TYPE_WIFI)
        val (course, activity) = playCourse("vid-safe-riding", restricted = true)

        val player = activity.player()
        assertNotNull(player)
        assertEquals(course.get("videoLink").asString, player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        // a restricted course keeps what was watched before as the furthest point to seek to
        assertEquals(30_000L, activity.mMaxDraggableProgress)

        // a course the academy page purges keeps nothing of what was watched
        call("purge", "vid-safe-riding")
        assertEquals(0L, CourseVideoDao.instance.getLastPlayPosition("vid-safe-riding"))
    }

    @Test
    fun onAMobileNetworkThePlayerAsksBeforeLoadingAndWithoutANetworkItCloses() {
        network(ConnectivityManager.TYPE_MOBILE)
        val (course, asking) = playCourse("vid-mobile")
        assertNull(asking.player())
        val continueText = asking.getString(R.string.btn_continue)
        val dialog = ShadowDialog.getShownDialogs().lastOrNull { Screens.findText(it.window!!.decorView, continueText) != null }
            ?: throw AssertionError("finishing=${asking.isFinishing} " + ShadowDialog.getShownDialogs().map { DriverDebugActivityTest.texts(it.window!!.decorView) })
        assertTrue(dialog.isShowing)
        Screens.findText(dialog.window!!.decorView, continueText)!!.performClick()
        assertTrue(settle(5_000) { asking.player() != null })
        assertEquals(course.get("videoLink").asString, asking.player()!!.currentMediaItem!!.localConfiguration!!.uri.toString())

        network(null)
        val (_, offline) = playCourse("vid-offline")
        assertTrue(offline.isFinishing)
        assertEquals(app.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theFloatingAcademyButtonShowsOnTheMainScreenAndGoesAway() {
        runBlocking { LoginServiceHelper.performLogin() }
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            settle()
            val root = main.findViewById<ViewGroup>(android.R.id.content)
            fun button(): View? {
                val views = ArrayDeque<View>(listOf(root))
                while (views.isNotEmpty()) {
                    val view = views.removeFirst()
                    if (view is AcademyFloatWindow) return view
                    if (view is ViewGroup) (0 until view.childCount).forEach { views.add(view.getChildAt(it)) }
                }
                return null
            }

            call("showAcademyFloatView")
            assertTrue("the academy button shows", settle(5_000) { button()?.isAttachedToWindow == true })
            call("dismissAcademyFloatView")
            assertTrue("the academy button goes away", settle(5_000) { button() == null })
        } finally {
            Screens.signOut()
        }
    }
}

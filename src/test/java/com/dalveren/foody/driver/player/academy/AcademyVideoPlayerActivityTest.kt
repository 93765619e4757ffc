package com.dalveren.foody.driver.player.academy

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.config2.GlobalConfig
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.th.R
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import course.video.CourseVideoDao
import initializer.AppInitializer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import server.routes.AcademyRoutes
import service.ServiceLocator
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AcademyVideoPlayerActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun aTrainingVideoFromTheCourseListPlaysOnWifiAndKeepsSeekingToWhatWasWatched() {
        // a short video file of the test's own, served by the academy service with its course
        val video = ByteArray(2048) { (it % 251).toByte() }
        AcademyRoutes.addCourse(JsonObject().apply {
            addProperty("videoName", "Safe riding")
            addProperty("videoVid", "vid-safe-riding")
            addProperty("fastForwardRestrict", true)
        }, video)
        CourseVideoDao.instance.savePosition("vid-safe-riding", 30_000)
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )

        // the main screen's part of the init plan, as MainActivity.onCreate runs it, readies the routed pages
        AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
        val end = System.currentTimeMillis() + 10_000
        while (ServiceLocator.getService(IRouterService::class.java) == null) {
            check(System.currentTimeMillis() < end) { "the main screen's plan did not run" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }

        // the academy page reads the course list from the server and asks for one of its videos, as
        // AcademyModule.playCourseVideo routes it: the course's JSON in K_VID_INFO
        val list = OkHttpClient().newCall(Request.Builder().url(GlobalConfig.foodyBaseUrl + "api/academy/courses").build())
            .execute().use { JsonParser.parseString(it.body()!!.string()).asJsonArray }
        val course = list.map { it.asJsonObject }.single { it.get("videoVid").asString == "vid-safe-riding" }
        val intent = Intent(app, AcademyVideoPlayerActivity::class.java).putExtra(AcademyVideoPlayerActivity.K_VID_INFO, course.toString())
        val activity = Robolectric.buildActivity(AcademyVideoPlayerActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        val player = activity.findViewById<PlayerView>(R.id.player_view).player
        assertNotNull(player)
        assertEquals(course.get("videoLink").asString, player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        // a restricted course keeps what was watched before as the furthest point to seek to
        assertEquals(30_000L, activity.mMaxDraggableProgress)
    }
}

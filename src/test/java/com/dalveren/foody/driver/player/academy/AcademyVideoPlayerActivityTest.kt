package com.dalveren.foody.driver.player.academy

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.config2.GlobalConfig
import com.dalveren.foody.driver.academy.AcademyModule
import com.dalveren.foody.driver.th.R
import com.facebook.react.bridge.ReactApplicationContext
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import course.video.CourseVideoDao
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

        // the academy page reads the course list from the server and asks the native module to play one
        val list = OkHttpClient().newCall(Request.Builder().url(GlobalConfig.foodyBaseUrl + "api/academy/courses").build())
            .execute().use { JsonParser.parseString(it.body()!!.string()).asJsonArray }
        val course = list.map { it.asJsonObject }.single { it.get("videoVid").asString == "vid-safe-riding" }
        AcademyModule(ReactApplicationContext(app)).playCourseVideo(course.toString())

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(AcademyVideoPlayerActivity::class.java.name, intent.component?.className)
        val activity = Robolectric.buildActivity(AcademyVideoPlayerActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        val player = activity.findViewById<PlayerView>(R.id.player_view).player
        assertNotNull(player)
        assertEquals(course.get("videoLink").asString, player!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        // a restricted course keeps what was watched before as the furthest point to seek to
        assertEquals(30_000L, activity.mMaxDraggableProgress)
    }
}

package com.dalveren.foody.driver.test

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalveren.android.base.initmanager.core.ChainInfoActivity
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.foody.driver.home.Screens.settle
import com.dalveren.foody.driver.test.DriverDebugActivityTest.Companion.texts
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.th.StartApp
import com.github.mikephil.charting.charts.BarChart
import initializer.AppInitializer
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** In a debug build the init manager times the app's own init plan and, once it has run out, shows where it was slow. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DebugBuildInitChartTest.DebugBuild::class)
class DebugBuildInitChartTest {
    /** The app as a debug build starts: debuggable from its first call, when the init manager reads it. */
    class DebugBuild : StartApp() {
        override fun attachBaseContext(base: Context?) {
            base?.applicationInfo?.let { it.flags = it.flags or ApplicationInfo.FLAG_DEBUGGABLE }
            super.attachBaseContext(base)
        }
    }

    @Test
    fun aSlowInitPlanIsNotifiedAndTheTapShowsItsChainsAndChartsItsMainThreadTasks() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // What MainActivity.onCreate runs: the last part of the plan, whose tasks take 2 s on the host's clock.
        AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))

        var posted: Notification? = null
        assertTrue(settle(20_000) {
            posted = notifications.allNotifications.firstOrNull {
                it.extras.getCharSequence(Notification.EXTRA_TITLE)?.startsWith("Init Warning::") == true
            }
            posted != null
        })
        val tap = shadowOf(posted!!.contentIntent).savedIntent
        assertEquals(ChainInfoActivity::class.java.name, tap.component!!.className)
        val chart = Robolectric.buildActivity(ChainInfoActivity::class.java, tap).setup().get()

        // The list, laid out on a tall screen: on top a chart of the plan's main-thread tasks, slowest last, where a tap
        // on a bar names its task and time; then each slow graph with its chains and their tasks.
        val rows = chart.findViewById<RecyclerView>(R.id.recyclerView)!!
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 4000)
        assertTrue(texts(rows).toString(), texts(rows).containsAll(listOf("AttachBaseContext", "2000 ms", "Chain1", "LanguageInitTask")))
        val tasks = JSONArray(tap.getStringExtra("MainThreadTasks"))
        val slowest = (0 until tasks.length()).map { tasks.getJSONObject(it) }
            .sortedBy { it.getLong("task_total_execution_time") }.last()
        val bars = rows.findViewById<BarChart>(R.id.chart)!!
        val x = bars.width * (2f * tasks.length() - 1) / (2f * tasks.length())
        bars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10f, 0))
        assertEquals(
            slowest.getString("task_name") + " 执行耗时: " + slowest.getLong("task_total_execution_time") + " 毫秒",
            ShadowToast.getTextOfLatestToast()
        )
    }
}

package com.dalveren.foody.driver.income.ui

import android.app.Application
import android.os.Looper
import android.widget.TextView
import app.config2.GlobalConfig
import app.foreground.AppContextHolder
import com.dalveren.foody.driver.th.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.DriverServer
import server.routes.IncomeRoutes
import tasks.ClientInitTask
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The income summary opens on today's breakdown, as the server replacement sums it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IncomeSummaryActivityTest {

    @After
    fun tearDown() {
        DriverServer.stop()
    }

    @Test
    fun showsTodaysIncome() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        GlobalConfig.setCountry("th")
        GlobalConfig.setUrlMock(DriverServer.start())
        ClientInitTask.run()
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        IncomeRoutes.addEntry(IncomeRoutes.Entry(0L, today, "shipping_income", 1200, 4))
        IncomeRoutes.addEntry(IncomeRoutes.Entry(0L, today, "tips_income", 300, 0))

        val activity = Robolectric.buildActivity(IncomeSummaryActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 10_000
        var total: TextView? = null
        while (total?.text?.toString() != "1,500") {
            check(System.currentTimeMillis() < end) { "income not shown: ${total?.text}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
            total = activity.findViewById(R.id.tv_total_amount)
        }
        assertEquals("4", activity.findViewById<TextView>(R.id.tv_orders).text.toString())
    }
}

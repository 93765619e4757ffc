/*
 * Adds entries to the replacement server's income routes under today's date, then opens
 * IncomeSummaryActivity and waits for the server's sums to appear. The first test opens the page
 * through the debug test page and the router. The second opens the page directly, after the main
 * screen's part of the init plan has run. NAME_ASCENDING puts "anIncome…" before "tapping…", which
 * gives the order the first test's comment relies on. Each test stops DriverServer afterwards.
 */
package com.dalveren.foody.driver.income.ui

import com.dalveren.foody.driver.test.DriverDebugActivityTest
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.android.popmanager.IPopManager
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.popmanager.activity.PopActivity
import com.dalveren.foody.driver.th.R
import initializer.AppInitializer
import org.junit.FixMethodOrder
import org.junit.runners.MethodSorters
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.DriverServer
import service.ServiceLocator
import server.routes.IncomeRoutes
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The income summary opens on today's breakdown, as the server replacement sums it. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class IncomeSummaryActivityTest {

    @After
    fun tearDown() {
        // The server is stopped after every test, so the entries one test adds are not counted in
        // the next test's totals.
        DriverServer.stop()
    }

    /**
     * The date is formatted in the default time zone as yyyy-MM-dd, the same form used for each
     * entry's date. The entries therefore count as today's.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /**
     * settle stretches the 10-second wait to its loaded limit. If the condition still does not
     * hold, check throws IllegalStateException("timed out").
     */
    private fun waitFor(condition: () -> Boolean) = check(Screens.settle(10_000, condition)) { "timed out" }

    /** Runs first: the router opens the page from the Application of the class's first test. */
    @Test
    fun anIncomeSummaryOpenedFromTheTestPageShowsTodaysIncomeAsTheServerSumsIt() {
        // The two entries give a total of 1200 + 300 = 1500, shown as "1,500", and an order count
        // of 4 + 0 = 4.
        IncomeRoutes.addEntry(IncomeRoutes.Entry(0L, today, "shipping_income", 1200, 4))
        IncomeRoutes.addEntry(IncomeRoutes.Entry(0L, today, "tips_income", 300, 0))
        // The debug menu opens from the main screen's drawer, whose plan has registered the router.
        val tests = DriverDebugActivityTest.testPage()
        // The test page opens activities of its own, so these are cleared first. That way
        // nextStarted returns the page the click opened.
        Screens.clearStarted()
        tests.findViewById<View>(R.id.income_summery_test).performClick()
        val opened = Screens.nextStarted()!!
        assertEquals(IncomeSummaryActivity::class.java.name, opened.component!!.className)

        // The page is built from the intent the router started, so it receives the same extras.
        val activity = Robolectric.buildActivity(IncomeSummaryActivity::class.java, opened).setup().get()
        waitFor { activity.findViewById<TextView>(R.id.tv_total_amount)?.text?.toString() == "1,500" }
        assertEquals("4", activity.findViewById<TextView>(R.id.tv_orders).text.toString())
    }


    @Test
    fun tappingTheHubIncomeShowsItsFees() {
        // The income page opens from the main screen, whose part of the init plan registers the pop manager.
        AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
        waitFor { ServiceLocator.getService(IPopManager::class.java) != null }
        IncomeRoutes.addEntry(IncomeRoutes.Entry(0L, today, "hub_shipping_income", 300, 2))
        IncomeRoutes.addEntry(IncomeRoutes.Entry(0L, today, "hub_bonus", 200, 0))
        // This entry adds 1000 to the total but is not shown as a hub fee. The pop therefore shows
        // 300 and 200 as fees and a total of 300 + 200 + 1000 = 1500.
        IncomeRoutes.addEntry(IncomeRoutes.Entry(0L, today, "spx_fixed_earning", 1000, 0))

        val activity = Robolectric.buildActivity(IncomeSummaryActivity::class.java).setup().get()
        waitFor { activity.findViewById<TextView>(R.id.tv_total_amount)?.text?.toString() == "1,500" }
        activity.findViewById<View>(R.id.lay_hub_income).performClick()
        var started: Intent? = null
        // Each pass takes the next started activity off the queue and discards anything that is
        // not PopActivity, until the pop's intent arrives.
        waitFor {
            started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            started?.component?.className == PopActivity::class.java.name
        }

        // The pop is built from the intent it was started with, because its fees come from that
        // intent's extras.
        val pop = Robolectric.buildActivity(PopActivity::class.java, started).setup().get()
        assertEquals("300", pop.findViewById<TextView>(R.id.tv_delivery_fee).text.toString())
        assertEquals("200", pop.findViewById<TextView>(R.id.tv_perf_fee).text.toString())
        assertEquals("1,500", pop.findViewById<TextView>(R.id.tv_total).text.toString())
    }
}

/*
 * Tests the income summary view model against income entries seeded into the server's income
 * route, with dates counted back from today. setUp adds the entries. load binds the model to a
 * lifecycle owner that is always resumed, starts the fetch, and pumps the main looper until the
 * fetch state returns to UN_FETCH, failing after ten seconds. The tests then check the day and
 * week lists, the figures for the selected day, and how the previous and next arrows move through
 * days and weeks. tearDown stops DriverServer after each test.
 */
package summary

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.dalveren.foody.driver.income.EnumIncomeSummaryTab
import com.dalveren.foody.driver.income.ui.EnumIncomeSummaryFetchState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import server.DriverServer
import server.routes.IncomeRoutes
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/** The income summary's periods and picks, over the income the server replacement keeps. */
@RunWith(RobolectricTestRunner::class)
class IncomeSummaryViewModelTest {
    private val owner = object : LifecycleOwner {
        // createUnsafe skips the main-thread checks, and the RESUMED state makes anything
        // bindTimeToBackend observes with this owner active at once.
        val registry = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
        override val lifecycle: Lifecycle get() = registry
    }

    /**
     * Formats today minus daysAgo as yyyy-MM-dd in the default time zone, so date(1) is yesterday;
     * this is the form the assertions compare selectedDay.date against.
     */
    private fun date(daysAgo: Int): String = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -daysAgo) }.time)

    @Before
    fun setUp() {
        // Today nets 900 + 100 - 50 = 950, the "950" asserted later, and its 3 orders all come
        // from the shipping entry.
        IncomeRoutes.addEntry(IncomeRoutes.Entry(0L, date(0), "shipping_income", 900, 3))
        IncomeRoutes.addEntry(IncomeRoutes.Entry(0L, date(0), "tips_income", 100, 0))
        IncomeRoutes.addEntry(IncomeRoutes.Entry(0L, date(0), "adjust_income_deduction", 50, 0))
        IncomeRoutes.addEntry(IncomeRoutes.Entry(0L, date(1), "shipping_income", 400, 1))
        // Forty days back lies before the earliest listed day, because the day list spans at most
        // 28 days.
        IncomeRoutes.addEntry(IncomeRoutes.Entry(0L, date(40), "shipping_income", 999, 1))
    }

    @After
    fun tearDown() {
        DriverServer.stop()
    }

    private fun load(): IncomeSummaryViewModel {
        val vm = IncomeSummaryViewModel()
        vm.bindTimeToBackend(owner)
        vm.fetchTimeBackend()
        val end = System.currentTimeMillis() + 10_000
        // The check gives the fetch ten seconds. Each pass runs 16 ms of main-looper work so
        // posted LiveData updates land, and the sleep lets the background fetch progress.
        while (vm.fetchState.value != EnumIncomeSummaryFetchState.UN_FETCH) {
            check(System.currentTimeMillis() < end) { "income not loaded: ${vm.fetchState.value}" }
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        return vm
    }

    @Test
    fun loadsFourWeeksUpToTodayAndPicksToday() {
        val vm = load()
        val days = vm.dayList.value!!
        val weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        // DAY_OF_WEEK counts Sunday as 1, so (weekday + 5) % 7 + 1 is the number of days so far in
        // a week that starts on Monday. Monday (2) gives 1, Wednesday (4) gives 3, and Sunday (1)
        // gives 7. The 21 adds three whole earlier weeks, so a Wednesday expects 24 days.
        assertEquals((weekday + 5) % 7 + 1 + 21, days.size)
        assertEquals(IncomeSummaryViewModel.WEEKS, vm.weekList.value!!.size)
        val today = vm.selectedDay.value!!
        assertEquals(date(0), today.date)
        assertEquals("950", today.totalIncome)
        assertEquals(3, today.completedOrderNum)
        // A weekBefore of 0 is the current week.
        assertEquals(0, vm.weekBefore)
    }

    @Test
    fun arrowsStepThroughDaysAndWeeks() {
        val vm = load()
        vm.toPreviousTab()
        assertEquals(date(1), vm.selectedDay.value!!.date)
        // The second toNextTab still leaves today selected, so stepping forward stops at today.
        vm.toNextTab()
        vm.toNextTab()
        assertEquals(date(0), vm.selectedDay.value!!.date)

        vm.selectTab(EnumIncomeSummaryTab.WEEK)
        vm.toPreviousTab()
        assertEquals(1, vm.weekBefore)
        vm.toPreviousTab()
        // Stepping back stops at the oldest loaded week: the fourth step still leaves weekBefore
        // at 3.
        vm.toPreviousTab()
        vm.toPreviousTab()
        assertEquals(3, vm.weekBefore)
    }
}

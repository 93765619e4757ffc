package income.ext

import android.app.Application
import app.config2.GlobalConfig
import app.foreground.AppContextHolder
import com.dalveren.foody.driver.income.business.DriverIncomeDayData
import incomecalc.IncomeCalculator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Calendar

/** Income sums of a day and of a week, and the week a day falls in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IncomeRulesTest {

    @Before
    fun setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
    }

    private fun day(date: String, total: String, orders: Int = 0) = DayIncomeExt(
        DriverIncomeDayData(
            date = date, totalIncome = total, shippingIncome = "900", shippingIncomeWht = "100",
            adjustmentIncome = "500", adjustIncomeDeduction = "120", completedOrderNum = orders,
            hubShippingIncome = "300", hubBonus = "200",
        )
    )

    @Test
    fun dayTotalsKeepTheAdjustmentsApart() {
        // The withheld-tax totals are for the country codes that containsCountry finds (the TH
        // code); a day's "ph" check leaves them out.
        GlobalConfig.setCountry("ph")
        val day = day("2024-03-04", "1000")
        assertEquals("500", day.adjustedIncome)
        assertEquals("1000", day.adjustedTotal)
        assertNull(day.shippingTotal)
        assertEquals("500", day.hubIncomeTotal)
    }

    @Test
    fun weekSumsItsDaysAndNamesItsRange() {
        GlobalConfig.setCountry("th")
        val week = WeekDataExt(listOf(day("2024-01-29", "100", 2), day("2024-02-02", "250", -1), day("2024-02-04", "50", 3)))
        assertEquals(400L, IncomeCalculator.weekTotal(week))
        assertEquals(5, week.completedOrderSum)
        assertEquals("Jan - Feb", week.dateRange)
        assertEquals("29 - 4", week.dayRange)
        assertEquals("2024-01-29_2024-02-04", week.weekKey)
        assertEquals("1,380", IncomeCalculator.formatAmount(1380))
    }

    @Test
    fun chartHasAMondayToSundayBarForEachDay() {
        GlobalConfig.setCountry("th")
        val sunday = day("2024-03-10", "700")
        val monday = IncomeCalculator.weekStart(sunday.parsedDate!!)
        assertEquals("2024-03-04", IncomeCalculator.formatDate(monday))

        val chart = IncomeCalculator.buildChartData(WeekDataExt(listOf(day("2024-03-05", "300"), sunday)), RuntimeEnvironment.getApplication())!!
        val entries = chart.entries()
        assertEquals(7, entries.size)
        assertEquals(Calendar.MONDAY, Calendar.getInstance().apply { time = entries.first().date() }.get(Calendar.DAY_OF_WEEK))
        assertEquals(listOf(0L, 300L, 0L, 0L, 0L, 0L, 700L), entries.map { it.income })
        assertNull(IncomeCalculator.buildChartData(WeekDataExt(emptyList()), RuntimeEnvironment.getApplication()))
    }
}

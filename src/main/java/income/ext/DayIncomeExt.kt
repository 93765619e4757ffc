/*
 * Wraps one day of driver income, copying the source's amounts and adding display values and
 * derived totals. Property initializers parse the date into month, day-of-month and weekday values
 * and sum the hub and SPX amounts into one formatted total. The init block then fills the
 * country-specific totals, which are set only for Philippine records. Amounts are whole numbers
 * held as strings and parsed as Long.
 */
package income.ext

import app.datetime.parseLongOrNull
import com.dalveren.foody.driver.income.business.DriverIncomeDayData
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Date
import incomecalc.IncomeCalculator
import app.debounce.CountryCodes

class DayIncomeExt(source: DriverIncomeDayData) : DriverIncomeDayData(
    date = source.date,
    totalIncome = source.totalIncome,
    shippingIncome = source.shippingIncome,
    shippingIncomeWht = source.shippingIncomeWht,
    tipsIncome = source.tipsIncome,
    incentiveIncome = source.incentiveIncome,
    incentivesBonusWht = source.incentivesBonusWht,
    completedOrderNum = source.completedOrderNum,
    parkingIncome = source.parkingIncome,
    adjustmentIncome = source.adjustmentIncome,
    adjustIncomeDeduction = source.adjustIncomeDeduction,
    holidayIncome = source.holidayIncome,
    lateNightIncome = source.lateNightIncome,
    badWeatherIncome = source.badWeatherIncome,
    hubShippingIncome = source.hubShippingIncome,
    hubBonus = source.hubBonus,
    hubAdditionalIncome = source.hubAdditionalIncome,
    referralBonus = source.referralBonus,
    referralIncomeWht = source.referralIncomeWht,
    hubSpxShippingIncome = source.hubSpxShippingIncome,
    hubSpxAdditionalIncome = source.hubSpxAdditionalIncome,
    hubSpxBonus = source.hubSpxBonus,
    spxFixedEarning = source.spxFixedEarning,
) {
    val parsedDate: Date? = IncomeCalculator.parseDate(this)
    val shortMonth = parsedDate?.let { date ->
        DateFormatSymbols().shortMonths.getOrNull(date.month)
    }
    /**
     * Date.date is the day of the month, so a date of the 7th gives "7".
     */
    val dayOfMonth = parsedDate?.date?.toString()
    val dayOfWeek = parsedDate?.let { date ->
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Calendar reports 1 for Sunday through 7 for Saturday, using the default time zone.
        calendar.get(Calendar.DAY_OF_WEEK)
    }
    val hubIncomeTotal = IncomeCalculator.formatAmount(
        mutableListOf(
            hubShippingIncome,
            hubAdditionalIncome,
            hubBonus,
            hubSpxShippingIncome,
            hubSpxAdditionalIncome,
            hubSpxBonus,
            spxFixedEarning,
        ).sumOf { value -> value?.parseLongOrNull() ?: 0L }
    )

    var adjustedIncome: String? = null
    var adjustedTotal: String? = null
    var shippingTotal: String? = null
    var shippingWhtNegated: String? = null
    var incentiveTotal: String? = null
    var incentiveWhtNegated: String? = null
    var referralTotal: String? = null
    var referralWhtNegated: String? = null

    /**
     * Runs after the null initializers above, since Kotlin runs initializers in textual order;
     * moving it earlier would let those nulls overwrite its results.
     */
    init {
        withholdingTax = source.withholdingTax
        // Here totals include the withheld tax, which is also kept as a negative amount
        if (CountryCodes.containsCountry(this, CountryCodes.philippinesCode)) {
            // Example: adjustmentIncome "500" and deduction "200" give "300", and totalIncome
            // "1000" then gives adjustedTotal "1300".
            adjustedIncome =
                subtractAmounts(adjustmentIncome, adjustIncomeDeduction).toString()
            adjustedTotal = addAmounts(totalIncome, adjustedIncome).toString()
            shippingTotal = addAmounts(shippingIncome, shippingIncomeWht).toString()
            // A withheld amount of "20" becomes "-20"; a missing one becomes "0".
            shippingWhtNegated = negateAmount(shippingIncomeWht)
            incentiveTotal = addAmounts(incentiveIncome, incentivesBonusWht).toString()
            incentiveWhtNegated = negateAmount(incentivesBonusWht)
            referralTotal = addAmounts(referralBonus, referralIncomeWht).toString()
            referralWhtNegated = negateAmount(referralIncomeWht)
        } else {
            // Outside the Philippines the raw strings are reused, and the shipping, incentive and
            // referral totals stay null.
            adjustedIncome = adjustmentIncome
            adjustedTotal = totalIncome
        }
    }

    /**
     * A missing or unparseable first amount returns 0 even when the second is set, so (null,
     * "200") gives 0; a missing second counts as 0.
     */
    fun subtractAmounts(first: String?, second: String?): Long {
        return (first?.parseLongOrNull() ?: return 0) -
                (second?.parseLongOrNull() ?: 0)
    }

    /**
     * Same rule as subtractAmounts: ("980", "20") gives 1000, but (null, "20") gives 0.
     */
    fun addAmounts(first: String?, second: String?): Long {
        return (first?.parseLongOrNull() ?: return 0) +
                (second?.parseLongOrNull() ?: 0)
    }

    fun negateAmount(value: String?): String {
        return (-(value?.parseLongOrNull() ?: 0)).toString()
    }
}

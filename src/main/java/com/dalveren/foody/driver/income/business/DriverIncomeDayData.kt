/*
 * Gson models and the Retrofit interface of the driver income API. Both calls of DriverIncomeApi
 * answer with a BaseResponse envelope: one carries the server clock and time zone, the other a
 * DriverIncomeDayList of per-day rows for a date range. Fields are read by the JSON keys in their
 * SerializedName annotations. A key that is absent leaves its field null, or 0 for the server
 * timestamp.
 */
package com.dalveren.foody.driver.income.business

import com.dalveren.foody.common.network.BaseResponse
import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * A driver's income on one day ([date], yyyy-MM-dd, in the account's time zone), as the server sums
 * it. Amounts are whole numbers of the currency's smallest unit, given as text; WHT fields are the
 * tax withheld from the income beside them.
 */
open class DriverIncomeDayData(
    @SerializedName("date") val date: String? = null,
    @SerializedName("total_income") val totalIncome: String? = null,
    @SerializedName("shipping_income") val shippingIncome: String? = null,
    @SerializedName("shipping_income_wht") val shippingIncomeWht: String? = null,
    @SerializedName("tips_income") val tipsIncome: String? = null,
    @SerializedName("incentive_income") val incentiveIncome: String? = null,
    @SerializedName("incentives_bonus_wht") val incentivesBonusWht: String? = null,
    @SerializedName("completed_order_num") val completedOrderNum: Int? = null,
    @SerializedName("parking_income") val parkingIncome: String? = null,
    @SerializedName("adjustment_income") val adjustmentIncome: String? = null,
    @SerializedName("adjust_income_deduction") val adjustIncomeDeduction: String? = null,
    @SerializedName("holiday_income") val holidayIncome: String? = null,
    @SerializedName("late_night_income") val lateNightIncome: String? = null,
    @SerializedName("bad_weather_income") val badWeatherIncome: String? = null,
    @SerializedName("hub_shipping_income") val hubShippingIncome: String? = null,
    @SerializedName("hub_bonus") val hubBonus: String? = null,
    @SerializedName("hub_additional_income") val hubAdditionalIncome: String? = null,
    @SerializedName("referral_bonus") val referralBonus: String? = null,
    @SerializedName("referral_income_wht") val referralIncomeWht: String? = null,
    @SerializedName("hub_spx_shipping_income") val hubSpxShippingIncome: String? = null,
    @SerializedName("hub_spx_additional_income") val hubSpxAdditionalIncome: String? = null,
    @SerializedName("hub_spx_bonus") val hubSpxBonus: String? = null,
    @SerializedName("spx_fixed_earning") val spxFixedEarning: String? = null,
) {
    // Filled from the JSON like the other fields, but declared in the body as a mutable property.
    // It is therefore not a constructor parameter, and callers can change it after parsing.
    @SerializedName("withholding_tax")
    var withholdingTax: String? = null
}

/**
 * A missing days key leaves the list null; IncomeRepository.dailyIncome turns that into an empty
 * list.
 */
class DriverIncomeDayList(@SerializedName("days") val days: List<DriverIncomeDayData>? = null)

/** The server's clock and the account's time zone, which decide what "today" is. */
class IncomeServerTime(
    @SerializedName("timestamp") val timestamp: Long = 0L,
    @SerializedName("time_zone") val timeZone: String? = null,
)

/**
 * Paths are relative to the base URL of the Retrofit client that creates this interface. Each
 * method returns a Call that IncomeRepository executes synchronously on a worker thread.
 */
interface DriverIncomeApi {
    @GET("api/driver/income/server-time")
    fun serverTime(): Call<BaseResponse<IncomeServerTime>>

    @GET("api/driver/income/daily")
    fun dailyIncome(
        @Query("start_date") startDate: String,
        @Query("end_date") endDate: String,
    ): Call<BaseResponse<DriverIncomeDayList>>
}

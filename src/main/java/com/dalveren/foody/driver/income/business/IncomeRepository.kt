package com.dalveren.foody.driver.income.business

import androidx.annotation.WorkerThread
import app.config2.GlobalConfig
import com.dalveren.android.network.service.INetworkService
import logging.Logger2
import service.ServiceLocator

/** The driver API's income calls; each answers null when the call failed. */
object IncomeRepository {
    private const val TAG = "IncomeRepository"

    private fun api(): DriverIncomeApi? = ServiceLocator.get(INetworkService::class.java)
        ?.getRetrofitClient(GlobalConfig.foodyBaseUrl)
        ?.create(DriverIncomeApi::class.java)

    @WorkerThread
    fun serverTime(): IncomeServerTime? = runCatching { api()?.serverTime()?.execute()?.body() }
        .onFailure { Logger2.error(TAG) { "serverTime() >>> $it" } }
        .getOrNull()?.takeIf { it.isSuccess }?.data

    /** The days from [startDate] to [endDate] (yyyy-MM-dd, both included) that the server has. */
    @WorkerThread
    fun dailyIncome(startDate: String, endDate: String): List<DriverIncomeDayData>? =
        runCatching { api()?.dailyIncome(startDate, endDate)?.execute()?.body() }
            .onFailure { Logger2.error(TAG) { "dailyIncome($startDate, $endDate) >>> $it" } }
            .getOrNull()?.takeIf { it.isSuccess }?.let { it.data?.days.orEmpty() }
}

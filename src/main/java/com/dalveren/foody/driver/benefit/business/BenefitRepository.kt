/*
 * Wraps the driver API's benefit and order endpoints in blocking calls meant for a worker thread,
 * building a Retrofit service from the network service on each call. Most calls go through run,
 * which turns an exception, a missing service or an unsuccessful response into null. The list
 * methods follow the server's paging until it reports no more, and a failed page makes the whole
 * list null rather than partial. findBenefit, isSaved and setSaved build on these calls for the
 * detail and saved pages.
 */
package com.dalveren.foody.driver.benefit.business

import androidx.annotation.WorkerThread
import app.config2.GlobalConfig
import benefit.BenefitOrder
import benefitdata.BenefitIdBody
import benefitdata.BenefitCategory
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.driver.benefit.ui.bean.Benefit
import logging.Logger2
import retrofit2.Call
import service.ServiceLocator

/** The driver API's benefit calls; each answers null when the call failed. */
object BenefitRepository {
    private const val TAG = "BenefitRepository"
    private const val PAGE_SIZE = 20

    /**
     * Null when no network service is registered, which run then treats as a failed call.
     */
    private fun api(): DriverBenefitApi? = ServiceLocator.get(INetworkService::class.java)
        ?.getRetrofitClient(GlobalConfig.foodyBaseUrl)
        ?.create(DriverBenefitApi::class.java)

    private fun orderApi(): DriverOrderApi? = ServiceLocator.get(INetworkService::class.java)
        ?.getRetrofitClient(GlobalConfig.foodyBaseUrl)
        ?.create(DriverOrderApi::class.java)

    /**
     * Exceptions are logged under name and answer null; a response with no body, or one whose
     * isSuccess is false, also answers null but is not logged.
     */
    private fun <T> run(name: String, call: (DriverBenefitApi) -> Call<BaseResponse<T>>): BaseResponse<T>? =
        runCatching { api()?.let(call)?.execute()?.body() }
            .onFailure { Logger2.error(TAG) { "$name >>> $it" } }
            .getOrNull()?.takeIf { it.isSuccess }

    /** Finds a benefit by id among the recommended and the saved ones. */
    @WorkerThread
    fun findBenefit(benefitId: String): Benefit? {
        // A failed recommended call counts as no recommendations and a failed saved list as none
        // saved, so null means either not found or not reachable.
        val recommended = run("recommendBenefits") { it.recommendBenefits() }?.data?.benefits.orEmpty()
        return (recommended + savedBenefits().orEmpty()).firstOrNull { it.benefitId == benefitId }
    }

    @WorkerThread
    fun isSaved(benefitId: String): Boolean? = savedBenefits()?.any { it.benefitId == benefitId }

    @WorkerThread
    fun categories(): List<BenefitCategory>? = run("listBenefitCategories") { it.listBenefitCategories() }?.data?.categories

    @WorkerThread
    fun recommended(): List<Benefit>? = run("recommendBenefits") { it.recommendBenefits() }?.data?.benefits

    /** Every page of the category's benefits. */
    @WorkerThread
    fun benefits(categoryId: String): List<Benefit>? {
        val all = mutableListOf<Benefit>()
        // Pages are numbered from 1. pageNum++ sends the current number and then moves on, so the
        // calls ask for pages 1, 2, 3 and so on until hasMore is false.
        var pageNum = 1
        while (true) {
            val page = run("listBenefits") { it.listBenefits(categoryId, pageNum++, PAGE_SIZE) }?.data ?: return null
            all += page.benefits.orEmpty()
            if (!page.hasMore) return all
        }
    }

    /** Every page of the driver's saved benefits, newest first. */
    @WorkerThread
    fun savedBenefits(): List<Benefit>? {
        val all = mutableListOf<Benefit>()
        var lastUpdateTime: String? = null
        while (true) {
            // Paging is by cursor: the first call sends no time and each later call sends the
            // previous page's lastUpdateTime. A page without one ends the list even when hasMore
            // is true.
            val page = run("listSavedBenefits") { it.listSavedBenefits(lastUpdateTime, PAGE_SIZE) }?.data ?: return null
            all += page.benefits.orEmpty()
            lastUpdateTime = page.lastUpdateTime
            if (!page.hasMore || lastUpdateTime == null) return all
        }
    }

    /** Every page of the driver's benefit purchases, of any status and category. */
    @WorkerThread
    fun orders(): List<BenefitOrder>? {
        val all = mutableListOf<BenefitOrder>()
        // The cursor starts empty and becomes each page's lastId; the empty first argument and the
        // null last argument are sent unchanged on every page.
        var lastId = ""
        while (true) {
            // Orders use their own API and their own success test, code 0, instead of run. The
            // rule is the same, though: any failed page makes the whole answer null.
            val page = runCatching { orderApi()?.listOrders("", lastId, PAGE_SIZE, null)?.execute()?.body() }
                .onFailure { Logger2.error(TAG) { "listOrders >>> $it" } }
                .getOrNull()?.takeIf { it.code == 0 }?.data ?: return null
            all += page.orders.orEmpty()
            lastId = page.lastId ?: return all
            if (!page.hasMore) return all
        }
    }

    /**
     * Null on failure, so a caller can keep its older count.
     */
    @WorkerThread
    fun savedCount(): Int? = run("countSavedBenefits") { it.countSavedBenefits() }?.data?.count

    /** Saves or unsaves the benefit; false when the server did not take it. */
    @WorkerThread
    fun setSaved(benefitId: String, saved: Boolean): Boolean = run("saveBenefit($saved)") {
        // Both directions send the same id body; the answer is true whenever run gives a non-null
        // successful response, with or without data.
        if (saved) it.saveBenefit(BenefitIdBody(benefitId)) else it.unsaveBenefit(BenefitIdBody(benefitId))
    } != null
}

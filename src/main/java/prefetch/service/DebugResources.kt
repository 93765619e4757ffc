/*
 * Gathers the view ids and layout ids used by the prefetch debug screens and their rows into two
 * objects, so code in this package reads them by name from one place instead of from the app's R
 * class. Each property is a plain read of the generated R value, made when its object is first
 * used.
 */
package prefetch.service

import com.dalveren.foody.driver.th.R

/** View ids of the prefetch debug screens and rows. */
object DebugIds {
    val btnBack = R.id.btnBack
    val btnClear = R.id.btnClear
    /**
     * The ids below are grouped by the view kind their prefix shows: text views start with tv,
     * containers with layout, and the fields of a variant row with tvVariant.
     */
    val etUrlFilter = R.id.etUrlFilter
    val hitStatusIndicator = R.id.hitStatusIndicator
    val layoutCacheDetails = R.id.layoutCacheDetails
    val layoutFailedCount = R.id.layoutFailedCount
    val layoutHitCount = R.id.layoutHitCount
    val layoutMissCount = R.id.layoutMissCount
    val layoutMissDetails = R.id.layoutMissDetails
    val layoutSuccessCount = R.id.layoutSuccessCount
    val layoutTotalCount = R.id.layoutTotalCount
    val recyclerView = R.id.recyclerView
    val statusIndicator = R.id.statusIndicator
    val swipeRefreshLayout = R.id.swipeRefreshLayout
    val tvCacheStrategy = R.id.tvCacheStrategy
    val tvDuration = R.id.tvDuration
    val tvError = R.id.tvError
    val tvFailedCount = R.id.tvFailedCount
    val tvFilterStatus = R.id.tvFilterStatus
    val tvHitCount = R.id.tvHitCount
    val tvHitReason = R.id.tvHitReason
    val tvHitStatus = R.id.tvHitStatus
    val tvHitTimestamp = R.id.tvHitTimestamp
    val tvMethod = R.id.tvMethod
    val tvMissCount = R.id.tvMissCount
    val tvMissRequestBody = R.id.tvMissRequestBody
    val tvMissRequestBodyLabel = R.id.tvMissRequestBodyLabel
    val tvMissRequestHeaders = R.id.tvMissRequestHeaders
    /**
     * The request's cache key and a variant's cache key have separate ids, so the two values can
     * be shown side by side.
     */
    val tvRequestCacheKey = R.id.tvRequestCacheKey
    val tvRequestDetailsTitle = R.id.tvRequestDetailsTitle
    val tvRnHit = R.id.tvRnHit
    val tvRnMiss = R.id.tvRnMiss
    val tvStatusCode = R.id.tvStatusCode
    val tvSuccessCount = R.id.tvSuccessCount
    val tvTimestamp = R.id.tvTimestamp
    val tvTotalCount = R.id.tvTotalCount
    val tvUrl = R.id.tvUrl
    val tvVariantCacheKey = R.id.tvVariantCacheKey
    val tvVariantDuration = R.id.tvVariantDuration
    val tvVariantError = R.id.tvVariantError
    val tvVariantIndex = R.id.tvVariantIndex
    val tvVariantStatus = R.id.tvVariantStatus
    val tvVariantTimestamp = R.id.tvVariantTimestamp
}

/** Layouts of the prefetch debug screens and rows. */
object DebugLayout {
    /**
     * The layouts of the history screen and of the row kinds it can hold.
     */
    val activityPrefetchHistory = R.layout.activity_prefetch_history
    val prefetchRecordItem = R.layout.prefetch_record_item
    val rnHitItem = R.layout.prefetch_rn_hit_item
    val historyGroupItem = R.layout.prefetch_history_group_item
    val debugRecordItem = R.layout.prefetch_debug_record_item
}

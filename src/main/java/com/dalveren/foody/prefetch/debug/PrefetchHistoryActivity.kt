/*
 * Shows the prefetch debug records held by PrefetchDebugRecorder as a list of single records and
 * grouped POST entries, with summary counts above the list and a status line for the current
 * filter. reloadData pulls a fresh snapshot into allGroups, computes the summary from that whole
 * snapshot, and re-runs applyFilter with the stored filter type and URL text. The stat cards and
 * the URL field only change that filter state and call applyFilter. Tapping a row opens a detail
 * or variants screen. The views and the adapter must be set up before the first reload, because
 * applyFilter writes to both.
 */
package com.dalveren.foody.prefetch.debug

import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.aop.AopHelper
import app.prefetch.records.DebugStatistics
import app.prefetch.records.toPrefetchEntity
import prefetch.service.DebugIds
import prefetch.service.DebugLayout

/**
 * Preload History Activity - Display and manage cache hit records
 */
class PrefetchHistoryActivity : AppCompatActivity() {

    /**
     * Picks the base predicate in applyFilter. Any non-empty URL text is applied on top of every
     * type, not only URL_FILTERED.
     */
    private enum class FilterType {
        ALL,           // All records
        SUCCESS,       // Cache hit records
        NON_SUCCESS,    // Non-cache-hit records
        HIT_BY_RN, // Hit by RN records
        MISSED_BY_RN, // Missed by RN records
        URL_FILTERED   // Filtered by URL input
    }

    /**
     * Remembered so that reloadData, run on resume, on pull-to-refresh and after clearing,
     * reapplies the last chosen filter rather than resetting to ALL.
     */
    private var currentFilterType = FilterType.ALL
    /**
     * Trimmed contents of the URL field. An empty string means no URL narrowing.
     */
    private var currentUrlFilter: String = ""
    /**
     * Unfiltered snapshot from the last reload. Every filter starts from it, so choosing one card
     * filter after another replaces the first rather than narrowing it further.
     */
    private var allGroups: List<RecordListItem> = emptyList()


    private lateinit var btnBack: ImageView
    private lateinit var etUrlFilter: EditText
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var recordAdapter: HitHistoryAdapter
    private lateinit var btnClear: Button

    // Statistics card TextViews
    private lateinit var tvTotalCount: TextView
    private lateinit var tvSuccessCount: TextView
    private lateinit var tvHitCount: TextView
    private lateinit var tvMissCount: TextView
    private lateinit var tvFailedCount: TextView
    
    // Statistics card LinearLayouts (clickable areas)
    private lateinit var layoutTotalCount: LinearLayout
    private lateinit var layoutSuccessCount: LinearLayout
    private lateinit var layoutHitCount: LinearLayout
    private lateinit var layoutMissCount: LinearLayout
    private lateinit var layoutFailedCount: LinearLayout
    private lateinit var tvFilterStatus: TextView

    /**
     * Sets up the screen in a fixed order: layout, view lookups, adapter, refresh handling, first
     * data load, then the click and text listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutId = DebugLayout.activityPrefetchHistory
        try {
            setContentView(layoutId)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logError(e)
            AopHelper.restartActivity(this)
            return
        }

        initViews()
        // Must come before reloadData, because applyFilter calls recordAdapter.setGroups and the
        // adapter is lateinit.
        setupRecyclerView()
        setupSwipeRefresh()
        reloadData()
        setupClickListeners()
        setupUrlFilter()
    }

    override fun onResume() {
        super.onResume()
        // Picks up records captured while the screen was in the background. On a fresh start this
        // runs right after the load in onCreate, so data is loaded twice.
        reloadData()
    }

    private fun initViews() {
        // Binds every lateinit view field. Any method that reads these fields fails if it runs
        // before this one.
        btnBack = findViewById(DebugIds.btnBack)
        etUrlFilter = findViewById(DebugIds.etUrlFilter)
        swipeRefreshLayout = findViewById(DebugIds.swipeRefreshLayout)
        recyclerView = findViewById(DebugIds.recyclerView)
        btnClear = findViewById(DebugIds.btnClear)

        // Statistics card TextViews
        tvTotalCount = findViewById(DebugIds.tvTotalCount)
        tvSuccessCount = findViewById(DebugIds.tvSuccessCount)
        tvHitCount = findViewById(DebugIds.tvHitCount)
        tvMissCount = findViewById(DebugIds.tvMissCount)
        tvFailedCount = findViewById(DebugIds.tvFailedCount)
        
        // Statistics card LinearLayouts (clickable areas)
        layoutTotalCount = findViewById(DebugIds.layoutTotalCount)
        layoutSuccessCount = findViewById(DebugIds.layoutSuccessCount)
        layoutHitCount = findViewById(DebugIds.layoutHitCount)
        layoutMissCount = findViewById(DebugIds.layoutMissCount)
        layoutFailedCount = findViewById(DebugIds.layoutFailedCount)
        tvFilterStatus = findViewById(DebugIds.tvFilterStatus)
    }

    private fun setupRecyclerView() {
        // The click callback branches on the item kind. A single record is converted to a prefetch
        // entity for the detail screen, while a POST group passes only its baseUrl to the variants
        // screen.
        recordAdapter = HitHistoryAdapter { item ->
            when (item) {
                is RecordListItem.SingleRecordItem -> {
                    // Single record item clicked - navigate to detail page
                    // Convert the record to a prefetch entity
                    val entity = item.record.toPrefetchEntity()
                    PrefetchDetailActivity.Companion.start(this, entity)
                }
                is RecordListItem.PostGroupItem -> {
                    // POST group item clicked - navigate to variants activity
                    PostVariantsActivity.Companion.start(this, item.baseUrl)
                }
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = recordAdapter
    }

    private fun setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener {
            onRefreshRequested()
        }
        
        // Set refresh color scheme (pull-to-refresh animation colors)
        swipeRefreshLayout.setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light
        )
    }

    /**
     * Triggered on pull-to-refresh
     * Reloads data and stops the refresh animation
     */
    private fun onRefreshRequested() {
        reloadData()
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * A card tap changes only the base filter type and keeps any URL text, so the list shows
     * records that pass both. For example, SUCCESS with "img" typed shows cache hits whose URL
     * contains img.
     */
    private fun setupClickListeners() {
        btnClear.setOnClickListener {
            clearAllHitRecords()
        }

        btnBack.setOnClickListener {
            finish()
        }
        
        // Statistics card quick filter: Total Count - show all records
        layoutTotalCount.setOnClickListener {
            applyFilter(FilterType.ALL)
        }
        
        // Statistics card quick filter: Success Count - only show cache hit records
        layoutSuccessCount.setOnClickListener {
            applyFilter(FilterType.SUCCESS)
        }
        
        // Statistics card quick filter: Hit/RN – only show records hit by RN
        layoutHitCount.setOnClickListener {
            applyFilter(FilterType.HIT_BY_RN)
        }
        
        // Statistics card quick filter: Miss/RN – only show records missed by RN
        layoutMissCount.setOnClickListener {
            applyFilter(FilterType.MISSED_BY_RN)
        }
        
        // Statistics card quick filter: Failed Count - only show non-successful records
        layoutFailedCount.setOnClickListener {
            applyFilter(FilterType.NON_SUCCESS)
        }
    }

    /**
     * Setup URL input filter
     */
    private fun setupUrlFilter() {
        // Every edit re-filters at once. Non-empty text switches to URL_FILTERED, whose base is
        // all groups, so typing discards a card filter chosen earlier. For example, after SUCCESS,
        // typing "api" also lists non-hit records that match "api". Clearing the field falls back
        // to ALL.
        etUrlFilter.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            
            override fun afterTextChanged(s: Editable?) {
                val filterText = s?.toString()?.trim() ?: ""
                currentUrlFilter = filterText
                
                // If URL input is not empty, apply URL filter
                if (filterText.isNotEmpty()) {
                    applyFilter(FilterType.URL_FILTERED)
                } else {
                    // If URL input is empty, show all records
                    applyFilter(FilterType.ALL)
                }
            }
        })
    }

    /**
     * Check if record matches URL filter
     */
    private fun matchesUrlFilter(item: RecordListItem): Boolean {
        // Case-insensitive substring test. A single record matches on either its url or its
        // cacheKey, while a POST group is checked only against its baseUrl. It is only called when
        // currentUrlFilter is non-empty.
        return when (item) {
            is RecordListItem.SingleRecordItem -> {
                item.record.url.contains(currentUrlFilter, ignoreCase = true) ||
                item.record.cacheKey.contains(currentUrlFilter, ignoreCase = true)
            }
            is RecordListItem.PostGroupItem -> {
                item.baseUrl.contains(currentUrlFilter, ignoreCase = true)
            }
        }
    }

    /**
     * Filters in two stages, the base predicate on allGroups and then the URL text, then pushes
     * the result to the adapter and rewrites the status line. The RN filters look up each item's
     * primaryUrl, so a POST group is kept or dropped as a whole on its baseUrl.
     */
    private fun applyFilter(type: FilterType) {
        currentFilterType = type
        val filteredGroups = when (type) {
            FilterType.ALL -> allGroups
            FilterType.SUCCESS -> allGroups.filter { it.isCacheHit }
            FilterType.NON_SUCCESS -> allGroups.filter { !it.isCacheHit }
            FilterType.HIT_BY_RN -> allGroups.filter { 
                PrefetchDebugRecorder.Companion.hasCompletedResponse(it.primaryUrl())
            }
            FilterType.MISSED_BY_RN -> allGroups.filter {
                PrefetchDebugRecorder.Companion.isNotPrefetched(it.primaryUrl())
            }
            FilterType.URL_FILTERED -> allGroups // URL filter doesn't change base type, handled separately
        }
        
        // Worked case: 10 groups, 4 of them with isCacheHit true, 2 of those 4 containing "img".
        // SUCCESS with "img" leaves 2 rows and the status "Current: Success Records (2) with URL:
        // 'img'".
        val finalFiltered = if (currentUrlFilter.isNotEmpty()) {
            // URL filter mode: apply URL filter on current filtered records
            filteredGroups.filter { matchesUrlFilter(it) }
        } else {
            filteredGroups
        }
        
        recordAdapter.setGroups(finalFiltered)

        // Update filter status
        tvFilterStatus.text = when (type) {
            FilterType.URL_FILTERED -> "Current: Filtered by URL: '$currentUrlFilter' (${finalFiltered.size})"
            FilterType.ALL -> {
                if (currentUrlFilter.isNotEmpty()) {
                    "Current: All Records (${finalFiltered.size}) with URL: '$currentUrlFilter'"
                } else {
                    "Current: All Records (${finalFiltered.size})"
                }
            }
            FilterType.SUCCESS -> {
                if (currentUrlFilter.isNotEmpty()) {
                    "Current: Success Records (${finalFiltered.size}) with URL: '$currentUrlFilter'"
                } else {
                    "Current: Success Records (${finalFiltered.size})"
                }
            }
            FilterType.NON_SUCCESS -> {
                if (currentUrlFilter.isNotEmpty()) {
                    "Current: Non-Success Records (${finalFiltered.size}) with URL: '$currentUrlFilter'"
                } else {
                    "Current: Non-Success Records (${finalFiltered.size})"
                }
            }
            FilterType.HIT_BY_RN -> {
                if (currentUrlFilter.isNotEmpty()) {
                    "Current: Cache hit Records (${finalFiltered.size}) with URL: '$currentUrlFilter'"
                } else {
                    "Current: Cache hit Records (${finalFiltered.size})"
                }
            }
            FilterType.MISSED_BY_RN -> {
                if (currentUrlFilter.isNotEmpty()) {
                    "Current: No hit Records (${finalFiltered.size}) with URL: '$currentUrlFilter'"
                } else {
                    "Current: No hit Records (${finalFiltered.size})"
                }
            }
        }
    }

    /**
     * allGroups is replaced before applyFilter so the list is built from the new snapshot. The
     * summary is taken from the unfiltered groups, so the card numbers do not change when a filter
     * is chosen.
     */
    private fun reloadData() {
        allGroups = PrefetchDebugRecorder.Companion.getRecordGroups()
        val summary = computeSummary(allGroups)
        applyFilter(currentFilterType)
        bindSummary(summary)
    }

    /**
     * Tallies per request rather than per row. A single record adds 1 to total and 1 to either
     * success or failed. A POST group adds its totalCount, its successCount, and the difference as
     * failed. It also adds its whole totalCount to hitByRN or missedByRN when its baseUrl passes
     * that check. Example: a group of 3 with 2 successes and a completed response adds total 3,
     * success 2, failed 1, hitByRN 3.
     */
    private fun computeSummary(groups: List<RecordListItem>): DebugStatistics {
        val durations = mutableListOf<Long>()
        var total = 0
        var success = 0
        var failed = 0
        var hitByRN = 0
        var missedByRN = 0
        for (item in groups) {
            when (item) {
                is RecordListItem.SingleRecordItem -> {
                    total++
                    if (item.record.isSuccess) {
                        success++
                    }
                    if (!item.record.isSuccess) {
                        failed++
                    }
                    if (PrefetchDebugRecorder.Companion.hasCompletedResponse(item.record.url)) {
                        hitByRN++
                    }
                    if (PrefetchDebugRecorder.Companion.isNotPrefetched(item.record.url)) {
                        missedByRN++
                    }
                    item.record.duration?.let { durations.add(it.toLong()) }
                }
                is RecordListItem.PostGroupItem -> {
                    // A POST group counts once per contained request
                    total += item.totalCount
                    success += item.successCount
                    failed += item.totalCount - item.successCount
                    if (PrefetchDebugRecorder.Companion.hasCompletedResponse(item.baseUrl)) {
                        hitByRN += item.totalCount
                    }
                    if (PrefetchDebugRecorder.Companion.isNotPrefetched(item.baseUrl)) {
                        missedByRN += item.totalCount
                    }
                    durations.addAll(item.records.mapNotNull { it.duration })
                }
            }
        }
        // average() of an empty list is NaN, which becomes null here, so no durations gives a null
        // average rather than NaN. Otherwise toLong truncates, for example 100, 200 and 301
        // average to 200.33 and become 200.
        val average = durations.average().takeUnless { it.isNaN() }
        val avgDuration = average?.toLong()

        return DebugStatistics(
            total = total,
            success = success,
            failed = failed,
            hitByRN = hitByRN,
            missedByRN = missedByRN,
            averageResponseTime = avgDuration
        )
    }

    /**
     * Clear all hit records
     */
    private fun clearAllHitRecords() {
        // Empties the recorder, then reloads, so the list and cards show the emptied state while
        // the chosen filter and URL text stay in place.
        PrefetchDebugRecorder.Companion.clear()
        reloadData() // Refresh UI using unified method
    }

    /**
     * Writes the five counts to their cards as plain numbers. averageResponseTime is not displayed
     * here.
     */
    private fun bindSummary(summary: DebugStatistics) {
        // Total = Total: all records
        tvTotalCount.text = summary.total.toString()
        
        // Success = Success: successful cache hits
        tvSuccessCount.text = summary.success.toString()
        
        // Hit/RN = Hit by RN: records fetched by RN
        tvHitCount.text = summary.hitByRN.toString()
        
        // Miss/RN = Missed by RN: records not fetched by RN
        tvMissCount.text = summary.missedByRN.toString()
        
        // Failed = Failed: unsuccessful records
        tvFailedCount.text = summary.failed.toString()
    }

    /**
     * The URL used for the RN lookups in applyFilter. It is the same URL computeSummary checks for
     * each kind of item, so the filtered list and the card counts test the same URL.
     */
    private fun RecordListItem.primaryUrl(): String = when (this) {
        is RecordListItem.SingleRecordItem -> record.url
        is RecordListItem.PostGroupItem -> baseUrl
    }
}

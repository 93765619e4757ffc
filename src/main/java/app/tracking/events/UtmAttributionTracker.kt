package app.tracking.events

import android.os.Bundle
import com.google.gson.JsonObject
import com.dalveren.shopeetracker.TrackerFactory
import com.dalveren.shopeetracker.eventhandler.EventLogger
import com.dalveren.shopeetracker.manager.SessionManager
import com.dalveren.shopeetracker.model.EventDataSource
import realtime.RealtimeUserBehaviorBuilder
import java.util.LinkedHashMap

/**
 * UTM Attribution Tracker
 * Handles UTM parameter extraction, merging with tracking data, and first-view reporting.
 */
object UtmAttributionTracker {
    
    // UTM bundle storage
    @JvmField
    var utmBundle: Bundle = Bundle()
    
    // First-view tracking flag
    @JvmField
    var viewTracked: Boolean = false
    
    // UTM report completion flag (prevents redundant reporting)
    @JvmField
    var utmReported: Boolean = false
    
    /**
     * Merges the UTM params into the [structName] entry of the event data
     */
    fun mergeCommonData(
        data: Map<String, Any?>?, 
        structName: String
    ): Map<String, Any?> {
        val utmParams = getUtmParams()
        val resultData = data?.toMutableMap() ?: LinkedHashMap()
        
        val existingStruct = resultData[structName]
        
        when (existingStruct) {
            is Map<*, *> -> {
                // UTM params overwrite the existing values
                val map = existingStruct.toMutableMap()
                map.putAll(utmParams)
                resultData[structName] = map
            }
            is JsonObject -> {
                // Existing values overwrite the UTM params
                val map = LinkedHashMap<String, Any?>()
                map.putAll(utmParams)
                existingStruct.keySet().forEach { key ->
                    map[key] = existingStruct.get(key)
                }
                resultData[structName] = map
            }
            else -> resultData[structName] = utmParams
        }
        
        // Returns a read-only copy, and the caller's map is never modified.
        return resultData.toMap()
    }
    
    /**
     * Reset UTM bundle and view tracking flag
     */
    fun reset() {
        utmBundle = Bundle()
        viewTracked = false
        utmReported = false
    }
    
    /**
     * Extract UTM parameters from bundle
     */
    fun getUtmParams(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        for (key in utmBundle.keySet()) {
            // Null bundle values are skipped, so the result never holds null values.
            utmBundle.get(key)?.let {
                map[key] = it
            }
        }
        return map
    }
    
    /**
     * Build event data based on operation type
     * 
     * @param operation Event operation type
     * @param data Original event data
     * @return Modified data with UTM params if applicable, null if no UTM to merge
     */
    fun getDataForOperation(operation: String, data: Map<String, Any?>?): Map<String, Any?>? {
        // With no stored bundle, null tells the caller to keep its own data unchanged.
        if (utmBundle.isEmpty) return null
        
        return when (operation) {
            "view" -> buildViewData(data)
            "auto_view" -> buildAutoViewData(data)
            else -> null
        }
    }
    
    /**
     * Build data for auto_view event
     * Only adds UTM data if a view event was previously tracked
     */
    fun buildAutoViewData(data: Map<String, Any?>?): Map<String, Any?>? {
        if (!viewTracked) {
            return null
        }
        
        val mutableData = mergeCommonData(data, "auto_pv_common")
        // The merge happens before reset, because reset clears utmBundle. Only the first auto_view
        // after a view gets UTM params. Later view and auto_view calls get null until a new bundle
        // arrives.
        reset()
        
        return mutableData
    }
    
    /**
     * Build data for manual view event
     */
    fun buildViewData(data: Map<String, Any?>?): Map<String, Any?> {
        // Every view merges the UTM params, but the first-view report below is sent once per
        // bundle.
        val mutableData = mergeCommonData(data, "view_common")
        
        // Mark view as tracked for auto_view
        viewTracked = true

        // Report UTM on view
        reportFirstViewUtm()
        
        return mutableData
    }
    
    /**
     * Report first view UTM data
     * Prevents redundant reporting with utmReported flag
     */
    fun reportFirstViewUtm() {
        if (utmReported) {
            return // Already reported, skip
        }
        
        val ds = EventDataSource(
            event = "action_first_view_utm_report",
            page = "affiliate_landing_page",
            data = getUtmParams()
        )
        TrackerFactory.getUbtTracker().logEvent(ds)
        // The flag is set only after logEvent returns. If logging throws, the next view retries
        // the report.
        utmReported = true
    }
    
    /**
     * Called when bundle is received - store for attribution
     */
    fun onBundleReceived(bundle: Bundle) {
        // Reset first so the flags from a previous bundle never carry over. An empty bundle still
        // clears all state.
        reset()
        utmBundle = bundle
        if (utmBundle.isEmpty) return
        
        // 1. Force refresh session ID
        SessionManager.forceRefreshSessionId()
        
        // The session is refreshed even when this check fails. Only the utm report is skipped.
        if (!EventLogger.validateStrategy(6)) return
        
        // 2. Prepare allowed params (Allowlist)
        val allowedKeys = setOf(
            "gclid", "utm_campaign", "utm_content", "utm_medium", 
            "utm_source", "utm_term", "uls_trackid", "auto_url", 
            "launch_from", "client_session_id"
        )
        
        // Only allowlisted keys go into this report. The merged event data and the first-view
        // report still carry every bundle key.
        val allParams = getUtmParams()
        val filteredParams = mutableMapOf<String, Any>()
        
        allParams.forEach { (key, value) ->
            if (allowedKeys.contains(key)) {
                filteredParams[key] = value
            }
        }
        
        val ds = EventDataSource(
            event = "action_utm_report",
            data = filteredParams
        )
        
        val behavior = RealtimeUserBehaviorBuilder()
        behavior.setDataSource(ds)
        EventLogger.logRealtimeUserBehaviorBuilder(behavior)
    }
}

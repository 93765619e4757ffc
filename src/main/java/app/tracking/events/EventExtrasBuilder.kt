/*
 * Assembles the extras map for one tracker event. It starts from a copy of the config's extra data
 * and adds attribution and device identifiers chosen by operation and page fields. For UBT boot
 * operations it also adds boot-time and timezone fields. Later writes replace earlier ones, so
 * otherData overrides the config extras, install channel, pre-install name, DFP token and MMP ID,
 * while OAID, adid, boot and timezone override otherData.
 */
package app.tracking.events

import android.os.SystemClock
import com.dalveren.shopeetracker.bimodel.TrackingMeta
import com.dalveren.shopeetracker.interfaces.ShopeeTrackerConfigInterface
import com.dalveren.shopeetracker.mmp.MMPIDHandler
import com.dalveren.shopeetracker.mmp.OAIDHelper
import com.dalveren.shopeetracker.utils.ADIDHelper

/**
 * Builds the extras map for tracker events.
 */
object EventExtrasBuilder {
    
    /**
     * Operations treated as app boot; only these get the boot and timezone fields, and only when
     * isUbt is true.
     */
    @JvmField
    val BOOT_OPERATIONS = listOf("action_install", "action_app_come_foreground")

    fun buildExtras(
        operation: String,
        pageType: String?,
        pageSection: String?,
        targetType: String?,
        meta: TrackingMeta,
        config: ShopeeTrackerConfigInterface?,
        otherData: Map<String, Any> = emptyMap(),
        isUbt: Boolean
    ): Map<String, Any>? {
        // Copying means event fields are never written into the config's own map; a null config or
        // null extraData starts from an empty map.
        val params = (config?.extraData ?: emptyMap()).toMutableMap()

        meta.install_channel_str?.let { params["install_channel"] = it }

        // PreInstall (only for install events)
        if (operation == "action_install") {
            meta.af_pre_install_name?.let { params["AF_PRE_INSTALL_NAME"] = it }
        }

        // Short DFP token (only for view / click events, at most 500 chars)
        if ((operation == "view" || operation == "click") && config != null) {
            // A token longer than 500 characters is dropped whole rather than truncated.
            config.getShortDfpToken()
                ?.takeIf { it.length <= 500 }
                ?.let { params["sdfp_cs"] = it }
        }

        // MMP ID
        MMPIDHandler.getMMPIDBy(operation, pageType, pageSection, targetType)?.let {
            params["mmp_id"] = it
        }

        // Other Data
        params.putAll(otherData)

        // OAID
        OAIDHelper.getOAIDBy(operation, pageType, pageSection, targetType)
            ?.takeIf { it.isNotEmpty() }
            ?.let { params["OAID"] = it }

        // ADID (Advertising ID)
        ADIDHelper.getAdvertisingId()
            .takeIf { it.isNotEmpty() }
            ?.let { params["adid"] = it }

        // UBT Specific Fields
        if (isUbt && BOOT_OPERATIONS.contains(operation)) {
            params["boot"] = getBootTime()
            params["timezone"] = java.util.TimeZone.getDefault().id
        }

        // Callers get null instead of an empty map, e.g. with a null config, no meta values, no
        // IDs, an empty advertising ID and empty otherData.
        return if (params.isEmpty()) null else params
    }

    /**
     * Estimates the wall-clock time of device boot by subtracting time since boot from the current
     * time; e.g. a clock of 1,000,000 ms and elapsedRealtime of 400,000 ms give 600,000.
     */
    fun getBootTime(): Long {
        val now = System.currentTimeMillis()
        val elapsedRealTime = SystemClock.elapsedRealtime()
        
        val ntpTimestamp = com.dalveren.shopeetracker.utils.NTPHelper.getTimeStamp(now)
        val ntpTime = ntpTimestamp.first
        
        // When the pair's second value is true, the helper's timestamp is used in place of the
        // device clock.
        return if (ntpTimestamp.second) {
            ntpTime - elapsedRealTime
        } else {
            now - elapsedRealTime
        }
    }
}

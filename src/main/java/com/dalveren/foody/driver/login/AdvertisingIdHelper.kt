/*
 * Returns the device advertising id from a volatile in-memory copy, then from a multi-process MMKV
 * store, and only when both are empty from Google Play services. A fetched value is stored in both
 * places only when it is non-empty and not an error marker, so a failed lookup is tried again on
 * the next call.
 */
package com.dalveren.foody.driver.login

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.dalveren.apm.base.extension.fastLazy
import com.tencent.mmkv.MMKV
import logging.Logger2
import kotlin.jvm.JvmStatic

object AdvertisingIdHelper {

    private const val TAG = "AdvertisingIdHelper"

    private const val KEY_MMKV = "AdvertisingIdHelper"
    private const val KEY_ADS_ID = "ads_id"

    @Volatile
    private var cachedAdsId: String? = null

    @JvmStatic
    fun getAdvertisingId(context: Context): String {
        // Try load from cache
        val adsIdCache = loadCachedId()
        if (adsIdCache.isNotEmpty()) {
            Logger2.info(TAG) { "AdvertisingId from cache: $adsIdCache" }
            return adsIdCache
        }

        // Load from Google Play
        val adsIdResponse = fetchAdvertisingId(context)
        Logger2.info(TAG) {
            "AdvertisingId from network: $adsIdResponse"
        }

        // Cache if needed
        saveAdsId(adsIdResponse)

        // A freshly fetched value is returned even when it is an error marker and was therefore
        // not cached.
        return adsIdResponse
    }

    private val mmkvLazy = fastLazy {
        MMKV.mmkvWithID(KEY_MMKV, MMKV.MULTI_PROCESS_MODE)
    }

    private fun saveAdsId(adsId: String) {
        // Save only valid ids
        if (adsId.isNotEmpty() && !AdvertisingIdError.isError(adsId)) {
            // Memory is set even when getMmkv yields null, so the id then lasts only for this
            // process.
            cachedAdsId = adsId
            getMmkv()?.encode(KEY_ADS_ID, adsId)
        }
    }

    /**
     * Load cached advertising id from memory or MMKV, empty if none.
     *
     */
    private fun loadCachedId(): String {
        // An empty in-memory value counts as missing, so the code falls through to MMKV.
        if (!cachedAdsId.isNullOrEmpty()) {
            return cachedAdsId.orEmpty()
        }
        // Gives "" when MMKV is null or the key is absent. A non-empty value is copied to memory
        // so later calls skip MMKV.
        val adsId = getMmkv()?.decodeString(KEY_ADS_ID, "") ?: ""
        if (adsId.isNotEmpty()) {
            cachedAdsId = adsId
        }
        return adsId
    }

    /**
     * Returns the advertising id, "LAT" when it is empty and ad tracking is limited,
     * or an error marker when it cannot be read
     */
    private fun fetchAdvertisingId(context: Context): String {
        return try {
            // This call blocks; Google Play services does not allow it on the main thread.
            val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            val adsId = info.id ?: ""

            return when {
                adsId.isEmpty() && info.isLimitAdTrackingEnabled -> {
                    "LAT"
                }
                else -> adsId
            }
        } catch (e: GooglePlayServicesNotAvailableException) {
            Logger2.error(TAG) { e.toString() }
            "NoGoogleService"
        } catch (e: GooglePlayServicesRepairableException) {
            Logger2.error(TAG) { e.toString() }
            "NoGoogleServiceRepairable"
        } catch (t: Throwable) {
            Logger2.error(TAG) { t.toString() }
            "Exception"
        }
    }

    private fun getMmkv(): MMKV? {
        return mmkvLazy.value
    }
}

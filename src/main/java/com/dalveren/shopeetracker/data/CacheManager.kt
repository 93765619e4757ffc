package com.dalveren.shopeetracker.data

import android.content.Context
import android.content.SharedPreferences
import com.dalveren.shopeetracker.ShopeeTracker

/**
 * The tracker's key-value store: configs, white lists and first-launch flags, kept in the
 * tracker's own shared preferences.
 */
object CacheManager {

    private const val PREFS = "shopee_tracker"

    private fun prefs(): SharedPreferences? =
        if (ShopeeTracker.isInitialized()) {
            ShopeeTracker.getInstance().context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        } else {
            null
        }

    /** Null when nothing is stored under the key, or before the tracker is initialized. */
    fun querySPString(key: String): String? = prefs()?.getString(key, null)

    fun setSPString(key: String, value: String?) {
        prefs()?.edit()?.putString(key, value)?.apply()
    }

    /** Null when nothing is stored under the key. */
    fun querySPBoolean(key: String): Boolean? =
        prefs()?.takeIf { it.contains(key) }?.getBoolean(key, false)

    fun setSPBoolean(key: String, value: Boolean) {
        prefs()?.edit()?.putBoolean(key, value)?.apply()
    }
}

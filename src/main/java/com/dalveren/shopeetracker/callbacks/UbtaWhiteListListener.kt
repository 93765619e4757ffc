package com.dalveren.shopeetracker.callbacks

import com.dalveren.shopeetracker.config.BlockBurstHandler
import com.dalveren.shopeetracker.config.UbtaWhiteListHandler
import com.dalveren.shopeetracker.data.CacheManager
import org.json.JSONException

/**
 * Applies the white list last fetched: its entries say which events pass, and those marked block
 * or burst are dropped or sent at once.
 */
object UbtaWhiteListListener {

    @JvmStatic
    @Throws(JSONException::class)
    fun handle() {
        UbtaWhiteListHandler.initWhiteList()
        CacheManager.querySPString("UBTA_WHITE_LIST_VALUE")?.takeIf { it.isNotEmpty() }
            ?.let { BlockBurstHandler.setConfigString(it) }
    }
}

package com.dalveren.shopeetracker.utils

import com.dalveren.shopeetracker.ShopeeTracker

/** The advertising id, as the app's meta function last set it; empty when unknown. */
object ADIDHelper {

    fun getAdvertisingId(): String =
        if (ShopeeTracker.isInitialized()) ShopeeTracker.getInstance().trackingMeta.advertising_id.orEmpty() else ""
}

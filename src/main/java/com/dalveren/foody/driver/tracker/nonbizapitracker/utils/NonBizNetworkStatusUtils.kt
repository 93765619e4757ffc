package com.dalveren.foody.driver.tracker.nonbizapitracker.utils

import com.dalveren.apm.netquality.extension.toNetType
import com.dalveren.apm.netquality.status.NetType
import com.dalveren.apm.netquality.utils.NetworkUtils

/** The network type as the trackers number it: 1 Wi-Fi, 3 2G, 4 3G, 5 4G, 6 5G, 0 none or unknown. */
object NonBizNetworkStatusUtils {
    fun getNetworkType(): Int = when (NetworkUtils.getNetworkInfo()?.toNetType()) {
        NetType.WIFI -> 1
        NetType.M_2G -> 3
        NetType.M_3G -> 4
        NetType.M_4G -> 5
        NetType.M_5G -> 6
        else -> 0
    }
}

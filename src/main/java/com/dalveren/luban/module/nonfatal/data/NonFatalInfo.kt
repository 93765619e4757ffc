/*
 * Wraps a raw JSON string as report data. The string is returned unchanged as the payload and
 * counts as HTTP data only when Gson can parse it. It is flagged critical by reading the first
 * event's type.
 */
package com.dalveren.luban.module.nonfatal.data

import com.google.gson.Gson
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.model.portal.PortalInfo
import reportdata.ReportData
import json.JsonConverter as LcpJsonSerializer

class NonFatalInfo(private val portalInfo: String) : ReportData {

    fun isCriticalNonFatal(): Boolean {
        val type = LcpJsonSerializer.fromJson(portalInfo, PortalInfo::class.java)
        // Only the first event decides. A null parse result or null events list compares null
        // against the name and gives false.
        return PortalEventType.NON_FATAL_CRITICAL.eventTypeName == type?.events?.get(0)?.eventType
    }

    override fun isHTTPData(): Boolean {
        return isJsonStrValid(portalInfo)
    }

    private fun isJsonStrValid(jsonInString: String?): Boolean {
        return try {
            Gson().fromJson(jsonInString, Any::class.java)
            true
        } catch (ex: Exception) {
            false
        }
    }

    override suspend fun mapToJsonData(): String? {
        return portalInfo
    }

    override fun taskName(): String {
        return "NON_FATAL"
    }
}

package com.dalveren.luban.provider

/**
 * Where the data of a monitor is reported from: IN by the SDK itself, OUT by the app. A provider
 * overrides only the monitors that it decides.
 */
interface ReportTypeProvider {
    enum class DataSourceType { IN, OUT }

    fun imageMonitor(): DataSourceType? = null

    fun networkMonitor(): DataSourceType? = null
}

package com.dalveren.luban.api.denominatorreport

/** Reports the versions that the APM's rates are counted against (the denominator). */
interface DenominatorReportModuleApi {
    fun reportDreVersionInfo(dreBundleVersion: String, dreBundleName: String, dreEngineVersion: String, reportSource: Int)
}

/*
 * Implements the version-report API as a no-op, so the reported bundle and engine details are
 * discarded.
 */
package app.report

import com.dalveren.luban.api.denominatorreport.DenominatorReportModuleApi

class DreVersionReporter : DenominatorReportModuleApi {
    override fun reportDreVersionInfo(
        dreBundleVersion: String,
        dreBundleName: String,
        dreEngineVersion: String,
        reportSource: Int
    ) {
        // Intentionally left empty
    }
}

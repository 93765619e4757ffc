/*
 * Tells the report provider that network monitoring uses the OUT data source type.
 */
package apm

import com.dalveren.luban.provider.ReportTypeProvider

class NetworkOutReportType : ReportTypeProvider {
    override fun networkMonitor(): ReportTypeProvider.DataSourceType {
        return ReportTypeProvider.DataSourceType.OUT
    }
}

/*
 * Tells the report provider that image monitoring uses the OUT data source type.
 */
package apm

import com.dalveren.luban.provider.ReportTypeProvider

class ImageOutReportType : ReportTypeProvider {
    override fun imageMonitor(): ReportTypeProvider.DataSourceType {
        return ReportTypeProvider.DataSourceType.OUT
    }
}

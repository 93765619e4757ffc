/*
 * Holds disk and app storage sizes plus a file list; every field defaults to zero or empty.
 */
package app.storage

import com.dalveren.luban.api.storage.data.PayloadItem

data class StorageSummaryInfo (
    var totalDiskSize: Long = 0,
    var availableDiskSize: Long = 0,
    var appUsedDiskSize: Long = 0,
    var appInternalSize: Long = 0,
    var appExternalSize: Long = 0,
    var appInstalledSize: Long = 0,
    var  fileList:List<PayloadItem> = emptyList()
)

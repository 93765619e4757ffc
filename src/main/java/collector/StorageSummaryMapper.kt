package collector

import app.foreground.AppContextHolder
import app.storage.StorageSummaryInfo
import com.dalveren.luban.module.storage.data.StorageInfo

/** The summary of a storage collection that the storage module's listener is told. */
object StorageSummaryMapper {
    fun toSummary(info: StorageInfo): StorageSummaryInfo = StorageSummaryInfo(
        totalDiskSize = info.diskTotalSize,
        availableDiskSize = AppContextHolder.app()?.filesDir?.usableSpace ?: 0L,
        appUsedDiskSize = info.totalSize,
        appInternalSize = info.internalSize,
        appExternalSize = info.externalSize,
        appInstalledSize = info.installSize,
        fileList = info.itemList,
    )
}

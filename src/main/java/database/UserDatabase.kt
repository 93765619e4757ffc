package database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.dalveren.foody.driver.location.business.model.LocationInfo
import location.db.LocationRecordDao
import orderdialog.OrderCompleteDialogDao
import orderdialog.OrderCompleteDialogEntity
import pushrecord.PushRecord
import pushrecord.PushRecordReader

/**
 * The signed-in driver's own tables: locations waiting to be reported, order assignment pushes,
 * completed-order dialogs waiting to be shown, and order videos.
 */
@Database(
    entities = [LocationInfo::class, PushRecord::class, OrderCompleteDialogEntity::class, VideoRecord::class],
    version = 1,
    exportSchema = false
)
abstract class UserDatabase : RoomDatabase() {

    abstract fun locationDao(): LocationRecordDao

    abstract fun orderPushReader(): PushRecordReader

    abstract fun orderCompleteDialogDao(): OrderCompleteDialogDao

    abstract fun videoRecordDao(): VideoRecordDao

    fun videoInfoDao(): VideoRecordDao = videoRecordDao()
}

/*
 * Room DAO for location records in id_location_record, where c_time orders them newest first.
 * Inserts replace rows that conflict. saveAndTrim runs the insert and then the trim in one
 * transaction, so the table is never left untrimmed after a save.
 */
package location.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.dalveren.foody.driver.location.business.model.LocationInfo

@Dao
interface LocationRecordDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg locationInfo: LocationInfo)

    /**
     * Inserts the records, then keeps only the newest 100.
     */
    @Transaction
    fun saveAndTrim(vararg location: LocationInfo) {
        insertAll(*location)
        trimToLatest()
    }

    @Query("SELECT * FROM id_location_record ORDER BY c_time DESC LIMIT (:limit)")
    fun queryRecent(limit: Int): List<LocationInfo>

    /**
     * Rows are kept by matching c_time values, so if 101 rows share one timestamp, all 101 survive
     * and the table can hold more than 100.
     */
    @Query("DELETE FROM id_location_record WHERE c_time NOT IN (SELECT c_time FROM id_location_record ORDER BY c_time DESC LIMIT 100)")
    fun trimToLatest()

    @Delete
    fun deleteLocations(locationInfoList: List<LocationInfo>)
}

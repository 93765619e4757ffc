package app.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.InvalidationTracker
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.Update
import app.room.converters.TaskStatusConverter
import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskStatus
import dispatchers.AppDispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/** The condition-task table. Its writes and reads block, so callers run them off the main thread. */
@Dao
@TypeConverters(TaskStatusConverter::class)
abstract class TaskInfoDao(private val db: RoomDatabase) {

    /** A task with the query id of a stored one replaces it. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(task: TaskInfo)

    @Update
    abstract fun update(task: TaskInfo)

    @Query("SELECT * FROM tasks WHERE taskStatus = :status")
    abstract fun findByStatus(status: TaskStatus): List<TaskInfo>

    @Query("SELECT * FROM tasks WHERE queryID = :queryID")
    abstract fun findByQueryId(queryID: String): List<TaskInfo>

    @Query("DELETE FROM tasks WHERE queryID = :queryID")
    abstract fun deleteByQueryId(queryID: String)

    /** The tasks waiting to run, then again after each change of the table. */
    fun observeAll(): Flow<List<TaskInfo>?> = callbackFlow {
        val observer = object : InvalidationTracker.Observer("tasks") {
            override fun onInvalidated(tables: Set<String>) {
                trySend(Unit)
            }
        }
        db.invalidationTracker.addObserver(observer)
        trySend(Unit)
        awaitClose { db.invalidationTracker.removeObserver(observer) }
    }.map { findByStatus(TaskStatus.WAITING) }.flowOn(AppDispatchers.io())
}

/*
 * Holds one queued HTTP request task as a Room row, with its URL, parameters, retry counters and
 * status. The mark and reset methods change the status under a per-instance mutex. Only PERSIST
 * tasks are written back through the DAO after each change. Tasks of other types live in memory
 * only.
 */
package com.dalveren.foody.driver.conditiontask.internal.db

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import app.room.converters.ConditionConverter
import app.room.converters.HashMapConverter
import app.room.converters.RequestTypeConverter
import app.room.converters.TaskStatusConverter
import app.room.converters.TaskTypeConverter
import com.dalveren.foody.driver.conditiontask.internal.conditions.Condition
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.RequestType
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskStatus
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskType
import java.util.UUID
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.version.TaskVersion as TaskVersionGenerator

@Keep
@Entity(
  tableName = "tasks",
  indices = [Index("queryID", unique = true)]
)
@TypeConverters(
  HashMapConverter::class,
  TaskStatusConverter::class,
  RequestTypeConverter::class,
  ConditionConverter::class,
  TaskTypeConverter::class
)
/**
 * taskID defaults to a fresh random UUID. taskCreateTimeStamp holds epoch milliseconds as a
 * string, taken when the object is built.
 */
data class TaskInfo constructor(
  @PrimaryKey(autoGenerate = false) val taskID: String = UUID.randomUUID().toString(),
  var taskVersion: String = "",
  var taskStatus: TaskStatus = TaskStatus.WAITING,
  var taskRetryCount: Int = 0,
  val taskMaxRetryCount: Int = 3,
  val queryID: String = "",
  val requestUrl: String = "",
  val requestParams: HashMap<String, String>? = null,
  val requestType: RequestType = RequestType.GET,
  val taskType: TaskType = TaskType.PERSIST,
  val taskWaitingCondition: Condition = Condition.NETWORK,
  val taskBizID: String = "",
  var taskCreateTimeStamp: String = System.currentTimeMillis().toString(),
  val expireTime: Long = 1800
) {

  /**
   * Room skips this field. Because it is outside the constructor, equals, hashCode and copy also
   * skip it, and each copy gets its own fresh Mutex.
   */
  @Ignore
  var mutex: Mutex = Mutex()

  internal suspend fun markRetrying() {
    // Mutex is not reentrant, so calling another of these methods from inside this lock would
    // suspend forever.
    mutex.withLock {
      taskRetryCount++

      if (taskType == TaskType.PERSIST) {
        taskStatus = TaskStatus.WAITING
        // If getDatabase yields null, the safe calls skip the write and only the in-memory state
        // changes.
        TaskInfoDBProvider.getDatabase()?.taskInfoDao()?.update(this)
      } else {
        taskStatus = TaskStatus.PROCESSING
      }
    }
  }

  internal suspend fun markSuccess() {
    mutex.withLock {
      taskStatus = TaskStatus.SUCCEED

      if (taskType == TaskType.PERSIST) {
        TaskInfoDBProvider.getDatabase()?.taskInfoDao()?.update(this)
      }
    }
  }

  internal suspend fun markFailed() {
    mutex.withLock {
      taskStatus = TaskStatus.FAILED

      if (taskType == TaskType.PERSIST) {
        TaskInfoDBProvider.getDatabase()?.taskInfoDao()?.update(this)
      }
    }
  }

  internal suspend fun markCanceled() {
    mutex.withLock {
      taskStatus = TaskStatus.CANCELED

      if (taskType == TaskType.PERSIST) {
        TaskInfoDBProvider.getDatabase()?.taskInfoDao()?.update(this)
      }
    }
  }

  internal suspend fun markProcessing() {
    mutex.withLock {
      taskStatus = TaskStatus.PROCESSING

      if (taskType == TaskType.PERSIST) {
        TaskInfoDBProvider.getDatabase()?.taskInfoDao()?.update(this)
      }
    }
  }

  /**
   * Starts the task over: status becomes PROCESSING, the retry count returns to zero and the
   * creation time is refreshed.
   */
  internal suspend fun resetStatus() {
    mutex.withLock {
      taskStatus = TaskStatus.PROCESSING
      taskCreateTimeStamp = System.currentTimeMillis().toString()
      taskRetryCount = 0

      if (taskType == TaskType.PERSIST) {
        TaskInfoDBProvider.getDatabase()?.taskInfoDao()?.update(this)
      }
    }
  }

  internal suspend fun updateTaskVersion() {
    mutex.withLock {
      // Tasks that are not PERSIST keep their current taskVersion unchanged.
      if (taskType == TaskType.PERSIST) {
        taskVersion = TaskVersionGenerator.generate()
        TaskInfoDBProvider.getDatabase()?.taskInfoDao()?.update(this)
      }
    }
  }

  internal fun simpleInfoStr(): String {
    return "STATUS: $taskStatus, TYPE: $taskType, ID: $taskID, QUERY_ID: $queryID"
  }
}

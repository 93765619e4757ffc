/*
 * Room converter that stores a TaskStatus as its enum name and reads it back, matching each of the
 * five listed states by name.
 */
package app.room.converters

import androidx.room.TypeConverter
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskStatus

class TaskStatusConverter {

    @TypeConverter
    fun toTaskStatus(value: String): TaskStatus {
        // An unrecognized stored string is read back as FAILED.
        return when (value) {
            TaskStatus.WAITING.name -> TaskStatus.WAITING
            TaskStatus.PROCESSING.name -> TaskStatus.PROCESSING
            TaskStatus.SUCCEED.name -> TaskStatus.SUCCEED
            TaskStatus.FAILED.name -> TaskStatus.FAILED
            TaskStatus.CANCELED.name -> TaskStatus.CANCELED
            else -> TaskStatus.FAILED
        }
    }

    @TypeConverter
    fun fromTaskStatusType(taskStatus: TaskStatus): String {
        return taskStatus.name
    }
}

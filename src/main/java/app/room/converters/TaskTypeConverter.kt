/*
 * Room converter that stores a TaskType as its enum name and maps RUNTIME or PERSIST back from
 * text.
 */
package app.room.converters

import androidx.room.TypeConverter
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskType

class TaskTypeConverter {

    @TypeConverter
    fun toTaskType(value: String): TaskType {
        // Any other string is read back as RUNTIME.
        return when (value) {
            TaskType.RUNTIME.name -> TaskType.RUNTIME
            TaskType.PERSIST.name -> TaskType.PERSIST
            else -> TaskType.RUNTIME
        }
    }

    @TypeConverter
    fun fromTaskType(taskType: TaskType): String {
        return taskType.name
    }
}

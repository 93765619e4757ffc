/*
 * Stores a Condition in Room as its enum name and reads it back; every stored string, whether it
 * matches or not, comes back as NETWORK.
 */
package app.room.converters

import androidx.room.TypeConverter
import com.dalveren.foody.driver.conditiontask.internal.conditions.Condition

class ConditionConverter {

    @TypeConverter
    fun toCondition(value: String): Condition{
        return when(value) {
            Condition.NETWORK.name -> Condition.NETWORK
            else -> Condition.NETWORK
        }
    }

    @TypeConverter
    fun fromCondition(condition: Condition): String{
        return condition.name
    }
}

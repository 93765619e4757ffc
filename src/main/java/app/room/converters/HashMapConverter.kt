/*
 * Room converter that stores a String-to-String HashMap as JSON text through the default Gson and
 * parses it back.
 */
package app.room.converters

import androidx.room.TypeConverter
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.apm.base.gson.safelyFromJson as parseJson
import com.google.gson.reflect.TypeToken

class HashMapConverter {
    @TypeConverter
    fun toMap(value: String): HashMap<String, String>? {
        val type = object : TypeToken<HashMap<String, String>>(){}.type
        return Gsons.defaultGson().parseJson(value, type)
    }

    @TypeConverter
    fun fromMap(map: HashMap<String, String>?): String {
        // A null map is written as an empty string, not as JSON null.
        return map?.let { Gsons.defaultGson().toJson(it) } ?: ""
    }
}

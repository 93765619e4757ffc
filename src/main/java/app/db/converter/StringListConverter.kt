/*
 * Stores a List<String> in one Room text column as a JSON array and parses it back with the shared
 * Gson instance.
 */
package app.db.converter

import androidx.room.TypeConverter
import com.dalveren.android.base.common.gson.Gsons
import json.JsonUtils
import com.google.gson.reflect.TypeToken

open class StringListConverter {

    // Keeps the generic type argument available to Gson at runtime
    class StringListType : TypeToken<List<String>>()

    @TypeConverter
    fun toStringList(strData: String?): List<String>? {

        /**
         * Parsing with the full List<String> Type, rather than a raw List, gives Gson the element
         * type for each array entry.
         */
        var type = StringListType().type
        return JsonUtils.fromJson(Gsons.instance, strData, type)
    }

    @TypeConverter
    fun fromStringList(instance: List<String>?): String? {
        return JsonUtils.toJsonTree(Gsons.instance, instance)?.toString()
    }

}

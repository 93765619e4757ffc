/*
 * Lets Room store an IdInfo column as JSON text, reading and writing it through the shared Gson
 * instance so both directions share one format.
 */
package app.db.converter

import androidx.room.TypeConverter
import com.dalveren.android.base.common.gson.Gsons
import json.JsonUtils
import model.IdInfo
import com.google.gson.reflect.TypeToken

open class IdInfoConverter {

    // Keeps the generic type argument available to Gson at runtime
    class IdInfoType : TypeToken<IdInfo>()

    @TypeConverter
    fun toIdInfo(strData: String?): IdInfo? {

        var type = IdInfoType().type
        return JsonUtils.fromJson(Gsons.instance, strData, type)
    }

    @TypeConverter
    fun fromIdInfo(instance: IdInfo?): String? {
        // When the JSON tree comes back null, the safe call stores a null column value instead of
        // a string.
        return JsonUtils.toJsonTree(Gsons.instance, instance)?.toString()
    }

}

/*
 * Maps a RichContent field to a JSON string column for Room and back, using the shared Gson
 * instance.
 */
package app.db.converter

import androidx.room.TypeConverter
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.ar.response.RichContent
import json.JsonUtils
import com.google.gson.reflect.TypeToken

class RichContentConverter {

    // Keeps the generic type argument available to Gson at runtime
    class RichContentType : TypeToken<RichContent>()

    @TypeConverter
    fun toRichContent(strData: String?): RichContent? {

        /**
         * The Type from the token tells JsonUtils which class to build from the stored text.
         */
        var type = RichContentType().type
        return JsonUtils.fromJson(Gsons.instance, strData, type)
    }

    @TypeConverter
    fun fromRichContent(instance: RichContent?): String? {
        return JsonUtils.toJsonTree(Gsons.instance, instance)?.toString()
    }

}

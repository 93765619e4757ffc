/*
 * Room type converters that store a LocationExtra object and a list of OrderInfo as JSON text in a
 * single column and read them back. Both directions use the shared Gson instance from Gsons, so
 * the stored format follows that instance's settings.
 */
package location.model

import androidx.room.TypeConverter
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.location.business.model.OrderInfo
import com.google.gson.reflect.TypeToken
import json.JsonUtils

internal class OrderConverters {
    @TypeConverter
    fun parseServiceType(value: String?): LocationExtra? {
        val typeItem = object : TypeToken<LocationExtra>() {}.type
        return JsonUtils.fromJson(Gsons.Companion.getGson(), value, typeItem)
    }

    @TypeConverter
    fun parseOrderInfoList(value: String?): List<OrderInfo>? {
        // The TypeToken keeps the full List<OrderInfo> type, so Gson builds OrderInfo elements
        // instead of generic maps.
        val typeItem = object : TypeToken<List<OrderInfo>>() {}.type
        return JsonUtils.fromJson(Gsons.Companion.getGson(), value, typeItem)
    }

    @TypeConverter
    fun serviceTypeToJson(serviceType: LocationExtra?): String? {
        // Gson writes a null argument as the text null, not as a null value.
        return Gsons.Companion.getGson().toJson(serviceType)
    }

    @TypeConverter
    fun orderInfoListToJson(orderInfos: List<OrderInfo>?): String? {
        return Gsons.Companion.getGson().toJson(orderInfos)
    }
}

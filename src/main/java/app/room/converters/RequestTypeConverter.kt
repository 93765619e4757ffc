/*
 * Room converter that writes a RequestType as its enum name and maps stored names back to GET,
 * POST or WS.
 */
package app.room.converters

import androidx.room.TypeConverter
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.RequestType

class RequestTypeConverter {

    @TypeConverter
    fun toRequestType(value: String): RequestType{
        // Unmatched stored strings fall back to GET.
        return  when(value) {
            RequestType.GET.name -> RequestType.GET
            RequestType.POST.name -> RequestType.POST
            RequestType.WS.name -> RequestType.WS
            else -> RequestType.GET
        }
    }

    @TypeConverter
    fun fromRequestType(requestType: RequestType): String {
        return requestType.name
    }
}

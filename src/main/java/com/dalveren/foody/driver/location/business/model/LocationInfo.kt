/*
 * Defines one recorded location fix that serves as both a Room table row and a Gson upload item,
 * using the same snake_case name for each column and JSON key. Besides coordinates it carries
 * speed, heading, accuracy, provider, order and work state, and extra data.
 */
package com.dalveren.foody.driver.location.business.model

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.google.gson.annotations.SerializedName
import location.model.LocationExtra
import location.model.OrderConverters

@Entity(tableName = "id_location_record")
@TypeConverters(OrderConverters::class)
@Keep
data class LocationInfo(
    @SerializedName("c_time")
    @PrimaryKey
    @ColumnInfo(name = "c_time")
    var cTime: Long? = 0L,
    @SerializedName("longitude")
    @ColumnInfo(name = "longitude")
    var longitude: Double? = null,
    @SerializedName("latitude")
    @ColumnInfo(name = "latitude")
    var latitude: Double? = null,
    @SerializedName("speed")
    @ColumnInfo(name = "speed")
    val speed: Float? = null,
    @SerializedName("head")
    @ColumnInfo(name = "head")
    var head: Float? = null,
    @SerializedName("accuracy")
    @ColumnInfo(name = "accuracy")
    var accuracy: Float? = null,
    @SerializedName("provider")
    @ColumnInfo(name = "provider")
    var provider: Int? = null,
    @SerializedName("ongoing_orders")
    @ColumnInfo(name = "ongoing_orders")
    var ongoingOrders: Int? = null,
    @SerializedName("work_status")
    @ColumnInfo(name = "work_status")
    var workStatus: Int? = null,
    @SerializedName("order_ids")
    @ColumnInfo(name = "order_ids")
    var orderIds: List<OrderInfo>? = null,
    @SerializedName("altitude")
    @ColumnInfo(name = "altitude")
    var altitude: Double? = null,
    @SerializedName("is_mockup")
    @ColumnInfo(name = "is_mockup")
    var isMockLocation: Boolean? = null,
    @SerializedName("extra_info")
    @ColumnInfo(name = "extra_info")
    var extraInfo: LocationExtra? = null,
) {
    /**
     * Builds a short comma-joined summary with latitude first. For latitude 1.5, longitude 2.5 and
     * provider 1 it gives "1.5,2.5,1", and a null field prints as null.
     */
    fun simpleInfo(): String {
        return "$latitude,$longitude,$provider"
    }
}

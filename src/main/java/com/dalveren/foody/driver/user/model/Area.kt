/*
 * Describes one area both as a row of the Room table "area" and as a Gson-mapped JSON object,
 * keyed by its id. Ids are never generated, so each row keeps the id it arrived with.
 */
package com.dalveren.foody.driver.user.model

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Keep
@Entity(tableName = "area")
data class Area(
    @PrimaryKey(autoGenerate = false)
    @SerializedName("id")
    @ColumnInfo(name = "id")
    val id: String = "",

    @SerializedName("area_name")
    @ColumnInfo(name = "area_name")
    val area_name: String = "",

    @SerializedName("area_status")
    @ColumnInfo(name = "area_status")
    val area_status: Int = 0,

    @SerializedName("timezone")
    @ColumnInfo(name = "timezone")
    val timezone: String = ""
)

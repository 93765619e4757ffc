/*
 * Carries a selected Calendar, a minimum and maximum Calendar and three flags for showing day,
 * month and year, readable by Gson and sendable through a Parcel. The three Calendars go into the
 * Parcel through Java serialization and the flags go in as ints. The creator must read them back
 * in the same order.
 */
package com.dalveren.foody.driver.popmanager.popactivity.popview.datepicker

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Calendar

/**
 * The three Calendars have no defaults and must always be given; each visibility flag defaults to
 * true.
 */
data class WheelDatePickerInfo(
        @SerializedName("selectedDate")
        var selectedDate: Calendar,

        @SerializedName("minDate")
        var minDate: Calendar,

        @SerializedName("maxDate")
        var maxDate: Calendar,

        @SerializedName("showDay")
        var showDay:Boolean = true,

        @SerializedName("showMonth")
        var showMonth: Boolean = true,

        @SerializedName("showYear")
        var showYear: Boolean = true
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        // Calendar is Serializable, so the whole object is serialized rather than just a date,
        // which makes this costlier than plain ints.
        writeSerializable(selectedDate)
        writeSerializable(minDate)
        writeSerializable(maxDate)
        // Each boolean is stored as 1 or 0.
        writeInt(if (showDay) 1 else 0)
        writeInt(if (showMonth) 1 else 0)
        writeInt(if (showYear) 1 else 0)
    }

    class WheelDatePickerInfoCreator : Parcelable.Creator<WheelDatePickerInfo> {
        override fun createFromParcel(source: Parcel): WheelDatePickerInfo {
            // readSerializable returns a nullable Serializable, so these casts throw if the Parcel
            // holds null or another type at that position.
            return WheelDatePickerInfo(
                    source.readSerializable() as Calendar,
                    source.readSerializable() as Calendar,
                    source.readSerializable() as Calendar,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<WheelDatePickerInfo?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WheelDatePickerInfo> = WheelDatePickerInfoCreator()
    }

}

/*
 * Holds a year, month and day that Gson reads from JSON keys of the same names and that can pass
 * through a Parcel as three ints. toCalendarDay hands the same three numbers to the calendar
 * library's CalendarDay.
 */
package com.dalveren.foody.driver.popmanager.popactivity.popview.datepicker

import android.os.Parcel
import android.os.Parcelable
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.google.gson.annotations.SerializedName

/**
 * Any field left out when constructing defaults to -1.
 */
data class Date(
        @SerializedName("year")
        private val year: Int = -1,
        @SerializedName("month")
        private val month: Int = -1,
        @SerializedName("day")
        private val day: Int = -1
) : Parcelable {

    /**
     * The fields are passed as they are with no range check, so -1 defaults reach CalendarDay.from
     * unchanged.
     */
    fun toCalendarDay(): CalendarDay {
        return CalendarDay.from(year, month, day)
    }

    override fun describeContents(): Int = 0

    /**
     * A Parcel stores no field names, so DateCreator must read these three ints back in this same
     * year, month, day order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeInt(year)
        writeInt(month)
        writeInt(day)
    }

    class DateCreator : Parcelable.Creator<Date> {
        override fun createFromParcel(source: Parcel): Date {
            return Date(
                    source.readInt(),
                    source.readInt(),
                    source.readInt()
            )
        }

        override fun newArray(size: Int): Array<Date?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Date> = DateCreator()
    }

}

/*
 * Bundles an optional selected day, minimum date, maximum date and mode number so Gson can fill
 * them from JSON and they can be sent through a Parcel. writeToParcel and DatePickerInfoCreator
 * must agree on a fixed sequence of ints: each nullable field gets a flag, and a present Date adds
 * its own three ints.
 */
package com.dalveren.foody.driver.popmanager.popactivity.popview.datepicker

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DatePickerInfo(
        @SerializedName("selectedDay")
        var selectedDay: Date? = null,

        @SerializedName("minDate")
        var minDate: Date? = null,

        @SerializedName("maxDate")
        var maxDate: Date? = null,

        @SerializedName("mode")
        var mode: Int? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    // Each nullable value is preceded by a 0/1 flag telling whether it is present
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        if (selectedDay == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // The !! is needed because Kotlin cannot smart-cast a mutable property after the null
            // check. A present date takes four ints: the flag plus year, month and day. For
            // example, a selected day with no min or max and mode 2 writes 1, y, m, d, 0, 0, 1, 2.
            selectedDay!!.writeToParcel(this, flags)
        }
        if (minDate == null) {
            writeInt(0)
        } else {
            writeInt(1)
            minDate!!.writeToParcel(this, flags)
        }
        if (maxDate == null) {
            writeInt(0)
        } else {
            writeInt(1)
            maxDate!!.writeToParcel(this, flags)
        }
        if (mode == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(mode!!)
        }
    }

    class DatePickerInfoCreator : Parcelable.Creator<DatePickerInfo> {
        override fun createFromParcel(source: Parcel): DatePickerInfo {
            // Kotlin evaluates these arguments left to right, so each flag is read just before the
            // value it guards, in the order they were written. Changing the order on either side
            // misaligns every later field.
            return DatePickerInfo(
                    if (source.readInt() == 0) null else Date.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else Date.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else Date.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null else source.readInt()
            )
        }

        override fun newArray(size: Int): Array<DatePickerInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DatePickerInfo> = DatePickerInfoCreator()
    }

}

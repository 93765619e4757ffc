/*
 * Wraps one order code, read from JSON under order_code, so it can be passed as a Parcelable. The
 * parcel holds only that one string.
 */
package com.dalveren.foody.driver.popmanager.popactivity.popview.ixnotor

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class IxnoTorRemindInfo(
    @SerializedName("order_code")
    val orderCode: String = ""
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(orderCode)
    }

    override fun describeContents(): Int = 0

    class IxnoTorRemindInfoCreator : Parcelable.Creator<IxnoTorRemindInfo> {
        /**
         * orderCode is non-null when written, so the assertion holds for any parcel made by
         * writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel) =
            IxnoTorRemindInfo(parcel.readString()!!)

        override fun newArray(size: Int): Array<IxnoTorRemindInfo?> {
            return arrayOfNulls(size)
        }
    }

    @Suppress("UNUSED")
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IxnoTorRemindInfo> = IxnoTorRemindInfoCreator()
    }
}

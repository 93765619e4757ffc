/*
 * Carries an optional transaction id and creation time and parcels them as two strings in a fixed
 * order.
 */
package com.dalveren.foody.driver.wallet

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TransactionInfo(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("create_time")
    val createTime: String? = null,
) : Parcelable {
    /**
     * Reads id and then createTime, matching writeToParcel. Nulls survive the round trip because
     * writeString and readString both carry null.
     */
    private constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(id)
            writeString(createTime)
        }
    }

    companion object CREATOR : Parcelable.Creator<TransactionInfo> {

        override fun createFromParcel(parcel: Parcel): TransactionInfo {
            return TransactionInfo(parcel)
        }

        override fun newArray(size: Int): Array<TransactionInfo?> {
            return arrayOfNulls(size)
        }
    }

}

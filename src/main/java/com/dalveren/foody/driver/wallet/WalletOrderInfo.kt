/*
 * Describes one wallet order with its id, type, status, amount kept as text and two optional
 * times. Gson fills it, and it is parcelled field by field.
 */
package com.dalveren.foody.driver.wallet

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class WalletOrderInfo(
    @SerializedName("id")
    val id: String = "",

    @SerializedName("order_type")
    val type: Int = 0,

    @SerializedName("status")
    val status: Int = -1,

    @SerializedName("amount")
    val amount: String = "0",

    @SerializedName("initial_time")
    val initTime: String? = null,

    @SerializedName("create_time")
    val createTime: String? = null,
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them: string, int, int, string,
     * string, string. The id and amount are asserted non-null, so a parcel holding null in either
     * slot throws here.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes fields in constructor order. Changing the order on one side but not the other shifts
     * every later field.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(id)
            writeInt(type)
            writeInt(status)
            writeString(amount)
            writeString(initTime)
            writeString(createTime)
        }
    }

    companion object CREATOR : Parcelable.Creator<WalletOrderInfo> {

        override fun createFromParcel(parcel: Parcel): WalletOrderInfo {
            return WalletOrderInfo(parcel)
        }

        override fun newArray(size: Int): Array<WalletOrderInfo?> {
            return arrayOfNulls(size)
        }
    }

}

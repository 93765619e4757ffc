/*
 * Carries a cash amount as text plus two Int codes, all mapped by Gson. It writes them to a Parcel
 * in the order amount, method, with, and the creator reads them in that same order. Each nullable
 * Int is preceded by a 0/1 presence flag.
 */
package com.dalveren.foody.driver.order.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CashTransaction(

    @SerializedName("cash_amount")
    var cashAmount: String? = null,

    @SerializedName("cash_method")
    var cashMethod: Int? = null,

    @SerializedName("cash_with")
    var cashWith: Int? = null,

    ) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CashTransaction> = ParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeString accepts null and readString returns it, so the amount needs no presence
        // flag.
        out.writeString(cashAmount)
        if (cashMethod == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(cashMethod!!)
        }
        // Example: with cashMethod null and cashWith 2, the Ints written after the string are [0,
        // 1, 2].
        if (cashWith == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(cashWith!!)
        }
    }

    internal class ParcelCreator : Parcelable.Creator<CashTransaction> {

        /**
         * The arguments are read in constructor order, and each flag is read before the value it
         * guards.
         */
        override fun createFromParcel(parcel: Parcel): CashTransaction = run {
            CashTransaction(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<CashTransaction?> = arrayOfNulls(size)
    }
}

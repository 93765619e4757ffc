/*
 * Pairs a wallet order with its transaction so both can travel together as one Parcelable. Each
 * nested object is preceded by an int flag, 0 for null and 1 for present. The private constructor
 * reads the flags in the same order, and the CREATOR companion calls it to rebuild the pair.
 */
package com.dalveren.foody.driver.wallet

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DalreTraInfo(
    @SerializedName("driver_wallet_order")
    val walletOrderInfo: WalletOrderInfo? = null,

    @SerializedName("transaction")
    val transactionInfo: TransactionInfo? = null,
) : Parcelable {
    /**
     * Reads must mirror writeToParcel exactly, order first and then transaction. A flag of 0
     * yields null without consuming any further parcel data.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else WalletOrderInfo.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else TransactionInfo.CREATOR.createFromParcel(parcel)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (walletOrderInfo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            walletOrderInfo.writeToParcel(out, flags)
        }
        if (transactionInfo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            transactionInfo.writeToParcel(out, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<DalreTraInfo> {

        override fun createFromParcel(parcel: Parcel): DalreTraInfo {
            return DalreTraInfo(parcel)
        }

        override fun newArray(size: Int): Array<DalreTraInfo?> {
            return arrayOfNulls(size)
        }
    }

}

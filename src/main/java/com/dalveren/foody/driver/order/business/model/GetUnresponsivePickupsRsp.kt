/*
 * Holds the list that Gson reads from the "pickups" key, and lets it pass between Android
 * components as a Parcelable. writeToParcel writes a presence flag, then the element count, then
 * each PickupInfo's own fields. ParcelCreator reads back the same sequence in the same order, so
 * the two must always change together.
 */
package com.dalveren.foody.driver.order.business.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GetUnresponsivePickupsRsp(

    @SerializedName("pickups")
    val pickups: List<PickupInfo>?,

) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetUnresponsivePickupsRsp> = ParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null list is written as a single 0 flag, while an empty list is written as 1 and then
        // a size of 0, so null and empty stay distinct after a round trip.
        if (pickups == null) out.writeInt(0)
        else {
            out.writeInt(1)
            // size first, then the items without per-item null markers
            out.writeInt(pickups.size)
            for (info in pickups) {
                info.writeToParcel(out, flags)
            }
        }
    }

    internal class ParcelCreator : Parcelable.Creator<GetUnresponsivePickupsRsp> {
        override fun createFromParcel(parcel: Parcel): GetUnresponsivePickupsRsp = run {
            val list: ArrayList<PickupInfo>?
            if (parcel.readInt() == 0) {
                list = null
            } else {
                val size = parcel.readInt()
                list = ArrayList(size)
                repeat(size) {
                    // Each element is read with PickupInfo's creator, so it must match exactly
                    // what PickupInfo.writeToParcel wrote; the next element starts right where
                    // this one ends.
                    list.add(PickupInfo.CREATOR.createFromParcel(parcel))
                }
            }
            GetUnresponsivePickupsRsp(list)
        }

        override fun newArray(size: Int): Array<GetUnresponsivePickupsRsp?> = arrayOfNulls(size)
    }
}

/*
 * Holds a contact phone, name and optional location, filled by Gson from the serialized names and
 * passed between Android components as a Parcelable. writeToParcel and createFromParcel must visit
 * the parcel in one order: phone, name, a presence flag, then the location's own fields.
 */
package com.dalveren.foody.driver.order.assiged.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DeliveryAddress (
    @SerializedName("phone")
    val phone : String = "",
    @SerializedName("name")
    val name : String = "",
    @SerializedName("location")
    val location : Location? = null
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(phone)
        out.writeString(name)
        // a nullable value is preceded by 0 when absent and 1 when present
        if (location == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The location writes its fields straight into this parcel, so they follow the flag
            // inline and createFromParcel hands the same parcel on to Location.CREATOR.
            location.writeToParcel(out, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeliveryAddress> {
        override fun createFromParcel(parcel: Parcel): DeliveryAddress {
            return DeliveryAddress(
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else Location.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<DeliveryAddress?> {
            return arrayOfNulls(size)
        }
    }
}

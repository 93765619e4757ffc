/*
 * Carries a store's id, partner type, phone and name from JSON into a Parcel and back, writing and
 * reading the fields strictly in declaration order.
 */
package com.dalveren.foody.driver.order.data.fusion

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DeliveryStore(
    @SerializedName("store_id")
    val storeId: String = "",
    @SerializedName("partner_type")
    val partnerType: Int = 0,
    @SerializedName("phone")
    val phone: String = "",
    @SerializedName("name")
    val name: String = ""
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(storeId)
        parcel.writeInt(partnerType)
        parcel.writeString(phone)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeliveryStore> {
        override fun createFromParcel(parcel: Parcel): DeliveryStore {
            // Each string slot is read with !!, so a slot written as null makes this throw;
            // partnerType sits between storeId and phone and must be read there.
            return DeliveryStore(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DeliveryStore?> {
            return arrayOfNulls(size)
        }
    }
}

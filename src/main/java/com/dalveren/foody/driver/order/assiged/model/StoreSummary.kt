/*
 * Carries a store's phone, name and optional Location from JSON and passes them between Android
 * components as a Parcelable. The nested location is written with its own writeToParcel after a
 * presence int and read back through Location.CREATOR, so Location's field order is part of this
 * parcel's layout.
 */
package com.dalveren.foody.driver.order.assiged.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StoreSummary(
    @SerializedName("phone")
    var phone: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("location")
    var location: Location? = null
) : Parcelable {

    // The location is preceded by a presence marker (0 = null, 1 = location follows)
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else Location.CREATOR.createFromParcel(parcel)
    )

    /**
     * Writes phone, name, then 1 and the location's fields, or just 0 when there is no location.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(phone)
        out.writeString(name)
        location?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: out.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StoreSummary> {
        override fun createFromParcel(parcel: Parcel): StoreSummary {
            return StoreSummary(parcel)
        }

        override fun newArray(size: Int): Array<StoreSummary?> {
            return arrayOfNulls(size)
        }
    }

    // Getters read by the order helpers.
    @JvmName("phoneOf") fun getPhone() = phone
    /**
     * Like phoneOf above, the nameOf and locationOf JVM names stop these functions from clashing
     * with the getters that the var properties already generate.
     */
    @JvmName("nameOf") fun getName() = name
    @JvmName("locationOf") fun getLocation() = location
}

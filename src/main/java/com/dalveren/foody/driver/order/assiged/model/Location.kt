/*
 * Maps an address with its coordinates from JSON and carries it as a Parcelable, writing four
 * strings and then two doubles in the exact order the parcel constructor reads them. It also
 * derives a short address head and converts to a BriefLocation that keeps only the coordinates.
 */
package com.dalveren.foody.driver.order.assiged.model

import android.os.Parcel
import android.os.Parcelable

import com.dalveren.foody.driver.location.business.model.BriefLocation

import com.google.gson.annotations.SerializedName

data class Location(
    @SerializedName("address")
    var address: String = "",
    @SerializedName("state")
    var state: String = "",
    @SerializedName("city")
    var city: String = "",
    @SerializedName("district")
    var district: String = "",
    @SerializedName("latitude")
    var latitude: Double = 0.0,
    @SerializedName("longitude")
    var longitude: Double = 0.0
) : Parcelable {

    /**
     * Each readString result is asserted non-null, which holds because writeToParcel only writes
     * the non-null string properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readDouble()
    )

    /**
     * Set once at construction to the text before the first comma, so "12 Main St, Ward 3" gives
     * "12 Main St" and an address without a comma is used whole. Being declared in the body, it is
     * left out of equals, copy and the parcel, and it does not follow later changes to address.
     */
    val addressHead = address.split(",").firstOrNull() ?: ""

    fun toBriefLocation(): BriefLocation {
        return BriefLocation(latitude, longitude)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(address)
        out.writeString(state)
        out.writeString(city)
        out.writeString(district)
        out.writeDouble(latitude)
        out.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Location> {
        override fun createFromParcel(parcel: Parcel): Location {
            return Location(parcel)
        }

        override fun newArray(size: Int): Array<Location?> {
            return arrayOfNulls(size)
        }
    }
}

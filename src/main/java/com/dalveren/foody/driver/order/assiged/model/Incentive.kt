/*
 * Holds the optional cross_area_display_type value read by Gson and passes it between Android
 * components as a Parcelable, using the same presence-int layout that the parcel constructor
 * expects.
 */
package com.dalveren.foody.driver.order.assiged.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Incentive(
    @SerializedName("cross_area_display_type")
    private var crossAreaDisplayType: Int? = null
) : Parcelable {
    // The nullable value is preceded by a presence marker (0 = null, 1 = value follows)
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    /**
     * Writes 1 and then the value when it is set, so 2 becomes 1,2, and writes only 0 when it is
     * null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        crossAreaDisplayType?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Incentive> {
        override fun createFromParcel(parcel: Parcel): Incentive {
            return Incentive(parcel)
        }

        override fun newArray(size: Int): Array<Incentive?> {
            return arrayOfNulls(size)
        }
    }
}

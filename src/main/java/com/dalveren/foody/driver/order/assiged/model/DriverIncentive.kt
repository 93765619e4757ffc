/*
 * Holds a plan id and an optional point count parsed by Gson, and passes them between components
 * as a Parcelable written and read in the order plan id, presence flag, point.
 */
package com.dalveren.foody.driver.order.assiged.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DriverIncentive (
    @SerializedName("plan_id")
    val planId : String = "",
    @SerializedName("point")
    val point : Int? = null,
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(planId)
        // a nullable value is preceded by 0 when absent and 1 when present
        if (point == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // A point of 0 writes 1 then 0, so the flag, not the value, tells zero apart from
            // absent.
            out.writeInt(point)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DriverIncentive> {
        override fun createFromParcel(parcel: Parcel): DriverIncentive {
            return DriverIncentive(
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<DriverIncentive?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Carries a package's length, width, height, weight, remark and category, each optional, parsed by
 * Gson and moved between Android components as a Parcelable. writeToParcel lays the fields out in
 * declaration order and createFromParcel reads them back in that same order, so adding or moving a
 * field means changing both methods together.
 */
package com.dalveren.foody.driver.order.assiged.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DeliveryPackage (
    @SerializedName("length")
    val length : Int? = null,
    @SerializedName("width")
    val width : Int? = null,
    @SerializedName("height")
    val height : Int? = null,
    @SerializedName("weight")
    val weight : Int? = null,
    @SerializedName("remark")
    val remark : String? = null,
    @SerializedName("category")
    val category : Int? = null,
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // a nullable value is preceded by 0 when absent and 1 when present
        if (length == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Example: length 30 and width null write 1, 30, 0; the reader sees flag 1 and takes
            // 30, then sees flag 0 and reads no value for width.
            out.writeInt(length)
        }
        if (width == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(width)
        }
        if (height == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(height)
        }
        if (weight == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(weight)
        }
        // writeString accepts null, so remark needs no flag, and readString returns that null on
        // the way back.
        out.writeString(remark)
        if (category == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(category)
        }
    }

    override fun toString(): String {
        // The category value is printed under the label packageType, so logs show that name.
        return "DeliveryPackage(length=$length, width=$width, height=$height, weight=$weight, remark=$remark, packageType=$category)"
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeliveryPackage> {
        override fun createFromParcel(parcel: Parcel): DeliveryPackage {
            return DeliveryPackage(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<DeliveryPackage?> {
            return arrayOfNulls(size)
        }
    }
}

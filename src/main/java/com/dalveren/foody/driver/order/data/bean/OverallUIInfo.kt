/*
 * Holds an order's summary display data and passes it through a Parcel. The data is the income
 * text, incentive ids, labels, surge fee and a cross-area flag. writeToParcel and the parcel
 * constructor must keep the same field order: income, the incentive count and its ints, the label
 * count and its serialized pairs, the surge fee, then the flag as 1 or 0.
 */
package com.dalveren.foody.driver.order.data.bean

import android.os.Parcel
import android.os.Parcelable

data class OverallUIInfo(
    val income: String = "",
    val incentivePointList: List<Int> = emptyList(),
    val labelList: List<Pair<Int, String>> = emptyList(),
    val surgeFee: String? = null,
    //跨承小区域标识
    val isShowCrossArea: Boolean = false
) : Parcelable {
    /**
     * Income is always written from a non-null field, so it reads back as a string. A list of
     * three incentive ids reads the count 3 and then three ints. Each label comes back as one
     * serialized Pair and is cast to Pair<Int, String>.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        mutableListOf<Int>().apply { repeat(parcel.readInt()) { add(parcel.readInt()) } },
        mutableListOf<Pair<Int, String>>().apply { repeat(parcel.readInt()) { add(parcel.readSerializable() as Pair<Int, String>) } },
        parcel.readString(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(income)
        parcel.writeInt(incentivePointList.size)
        incentivePointList.forEach { parcel.writeInt(it) }
        parcel.writeInt(labelList.size)
        // Each Pair is written through Java serialization as a single value, so the reader needs
        // no layout for its two parts.
        labelList.forEach { parcel.writeSerializable(it) }
        parcel.writeString(surgeFee)
        parcel.writeInt(if(isShowCrossArea) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR for Android's Parcelable lookup; invoke maps push-side names such as
     * totalAmount and totalShippingFee onto the display fields.
     */
    companion object CREATOR : Parcelable.Creator<OverallUIInfo> {
        /** A missing income shows as an empty one. */
        operator fun invoke(
            totalAmount: String?,
            incentiveIds: List<Int>,
            labels: List<Pair<Int, String>>,
            totalShippingFee: String?,
            crossArea: Boolean
        ) = OverallUIInfo(
            income = totalAmount.orEmpty(), incentivePointList = incentiveIds, labelList = labels,
            surgeFee = totalShippingFee, isShowCrossArea = crossArea
        )

        override fun createFromParcel(parcel: Parcel): OverallUIInfo {
            return OverallUIInfo(parcel)
        }

        override fun newArray(size: Int): Array<OverallUIInfo?> {
            return arrayOfNulls(size)
        }
    }
}

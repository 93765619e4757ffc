/*
 * Holds the count of newly stacked orders and of ongoing orders they join. totalOrderCounts is
 * derived in the constructor from those two counts. Parceling is written by hand: writeToParcel
 * stores a presence flag before the nullable count, and CREATOR reads the fields back in the same
 * order. The total is never written and is recomputed when the object is read back.
 */
package com.dalveren.foody.driver.order.data.bean

import android.os.Parcel
import android.os.Parcelable

data class StackInfo(
        val stackOrderCounts: Int? = null,

        val currentOngoingOrderCounts: Int = 0,
) : Parcelable {

        // Zero when the stack order count is unknown
        val totalOrderCounts =
                if (stackOrderCounts != null) stackOrderCounts + currentOngoingOrderCounts else 0

        /**
         * Layout: for stack 2 and ongoing 3 the ints are 1, 2, 3; for a null stack count and
         * ongoing 3 they are 0, 3.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                stackOrderCounts.let {
                        if (it == null) {
                                parcel.writeInt(0)
                        } else {
                                parcel.writeInt(1)
                                parcel.writeInt(it)
                        }
                }
                parcel.writeInt(currentOngoingOrderCounts)
        }

        override fun describeContents(): Int {
                return 0
        }

        /**
         * The companion is named CREATOR, which gives the Java static field that Parcelable
         * requires.
         */
        companion object CREATOR : Parcelable.Creator<StackInfo> {
                /** The new deliveries of a stacked order and the ongoing ones they join. */
                operator fun invoke(deliveryCount: Int?, ongoingCount: Int) =
                        StackInfo(stackOrderCounts = deliveryCount, currentOngoingOrderCounts = ongoingCount)

                override fun createFromParcel(parcel: Parcel): StackInfo {
                        // Kotlin evaluates arguments left to right, so the flag and optional count
                        // are read before the ongoing count, which matches the write order.
                        return StackInfo(
                                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                                parcel.readInt()
                        )
                }

                override fun newArray(size: Int): Array<StackInfo?> {
                        return arrayOfNulls(size)
                }
        }
}

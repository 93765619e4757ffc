package com.dalveren.foody.driver.popmanager.popactivity.popview.orderList

import android.os.Parcel
import android.os.Parcelable
import com.dalveren.foody.driver.popmanager.popactivity.popview.actionsheet.ActionSheetItem

/** The data of the order-list pop: the actions offered on the order list, as an action sheet. */
class OrderListDialogInfo(val items: List<ActionSheetItem> = emptyList()) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeTypedList(items)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderListDialogInfo> {
            override fun createFromParcel(parcel: Parcel) =
                OrderListDialogInfo(parcel.createTypedArrayList(ActionSheetItem.CREATOR).orEmpty())

            override fun newArray(size: Int) = arrayOfNulls<OrderListDialogInfo>(size)
        }
    }
}

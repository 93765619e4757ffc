/*
 * Writes the items to the parcel as a typed list, and CREATOR reads them back with
 * ActionSheetItem's creator, so both sides must keep the same order.
 */
package com.dalveren.foody.driver.popmanager.popactivity.popview.actionsheet

import android.os.Parcel
import android.os.Parcelable

/** The data of the action-sheet pop: the items to pick from. */
class ActionSheetDialogInfo(val actionSheetItems: List<ActionSheetItem> = emptyList()) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeTypedList(actionSheetItems)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ActionSheetDialogInfo> {
            // A null list read from the parcel becomes an empty list, so actionSheetItems is never
            // null.
            override fun createFromParcel(parcel: Parcel) =
                ActionSheetDialogInfo(parcel.createTypedArrayList(ActionSheetItem.CREATOR).orEmpty())

            override fun newArray(size: Int) = arrayOfNulls<ActionSheetDialogInfo>(size)
        }
    }
}

/*
 * Holds one action-sheet entry (icon resource, title, id and optional icon type) and passes it
 * through a Parcel. writeToParcel and the creator must keep the same field order, because fields
 * are read back by position. An item built without an itemId takes the next value of
 * GlobalConfig.requestCounter, while an item rebuilt from a Parcel keeps the id it was written
 * with.
 */
package com.dalveren.foody.driver.popmanager.popactivity.popview.actionsheet

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import app.config2.GlobalConfig

@Keep
data class ActionSheetItem(
    @DrawableRes
    var icon: Int = -1,
    var title: String = "",
    val itemId: Int = GlobalConfig.requestCounter.getAndIncrement(),
    val iconType: Int? = null
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(icon)
        out.writeString(title)
        out.writeInt(itemId)
        // Presence flag, then the value when set
        if (iconType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(iconType)
        }
    }

    override fun describeContents(): Int = 0

    class ActionSheetItemCreator : Parcelable.Creator<ActionSheetItem> {
        override fun createFromParcel(parcel: Parcel): ActionSheetItem {
            // Arguments are read in written order. The last one reads the presence flag first: 0
            // gives null, and any other value means the next int is iconType.
            return ActionSheetItem(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<ActionSheetItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @Suppress("UNUSED")
        @JvmField
        val CREATOR: Parcelable.Creator<ActionSheetItem> = ActionSheetItemCreator()
    }
}

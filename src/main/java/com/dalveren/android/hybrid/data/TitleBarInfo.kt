package com.dalveren.android.hybrid.data

import android.os.Parcel
import android.os.Parcelable

/**
 * The title bar a page opens with: its left button ([actionLeft]: 1 back, 2 close, 0 none), its
 * title, and [titleKey], a title its caller looked up from resources.
 */
data class TitleBarInfo(
    val actionLeft: Int = 1,
    val title: String? = null,
    val titleKey: String? = null,
) : Parcelable {

    val backIconType: Int get() = actionLeft

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(actionLeft)
        dest.writeString(title)
        dest.writeString(titleKey)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TitleBarInfo> {
        override fun createFromParcel(source: Parcel) =
            TitleBarInfo(source.readInt(), source.readString(), source.readString())

        override fun newArray(size: Int): Array<TitleBarInfo?> = arrayOfNulls(size)
    }
}

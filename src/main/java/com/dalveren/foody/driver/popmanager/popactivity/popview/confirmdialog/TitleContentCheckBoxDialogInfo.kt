/*
 * Holds the title, content, two button labels and two dismiss flags of a confirm dialog with a
 * checkbox, which can be read from JSON by the serialized names and passed as a Parcelable. The
 * four strings are written and then read in the same order, followed by the two flags.
 * writeToParcel and TitleContentCheckBoxDialogInfoCreator must therefore stay in step.
 */
package com.dalveren.foody.driver.popmanager.popactivity.popview.confirmdialog

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TitleContentCheckBoxDialogInfo(
    @SerializedName("title")
    val title: String = "",
    @SerializedName("content")
    val content: String = "",
    @SerializedName("positiveTxt")
    val positiveTxt: String = "",
    @SerializedName("negativeTxt")
    val negativeTxt: String = "",
    @SerializedName("posDismissAfterClick")
    val posDismissAfterClick: Boolean = true,
    @SerializedName("negDismissAfterClick")
    val negDismissAfterClick: Boolean = true
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(content)
        out.writeString(positiveTxt)
        out.writeString(negativeTxt)
        // Flags are written as 1 or 0, and the creator maps any non-zero value back to true.
        out.writeInt(if (posDismissAfterClick) 1 else 0)
        out.writeInt(if (negDismissAfterClick) 1 else 0)
    }

    override fun describeContents(): Int = 0

    class TitleContentCheckBoxDialogInfoCreator : Parcelable.Creator<TitleContentCheckBoxDialogInfo> {
        override fun createFromParcel(parcel: Parcel): TitleContentCheckBoxDialogInfo {
            // The strings are asserted non-null because the non-null fields always write a value.
            return TitleContentCheckBoxDialogInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                posDismissAfterClick = parcel.readInt() != 0,
                negDismissAfterClick = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<TitleContentCheckBoxDialogInfo?> {
            return arrayOfNulls(size)
        }
    }

    @Suppress("UNUSED")
    companion object {
        /**
         * Android finds the creator through this static field.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TitleContentCheckBoxDialogInfo> =
            TitleContentCheckBoxDialogInfoCreator()
    }
}

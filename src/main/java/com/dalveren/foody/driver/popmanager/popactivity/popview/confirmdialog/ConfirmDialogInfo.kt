/*
 * Carries a confirm dialog's title, texts, button labels, dismiss flags, type and layout options,
 * which can be read from JSON through the serialized names and passed between components as a
 * Parcelable. Two secondary constructors fill the primary one for particular callers, and every
 * other field takes its default. writeToParcel and ConfirmDialogInfoCreator walk the fields in the
 * same order, so a field that is added or moved must change in both. positiveTitle sits outside
 * the primary constructor, so it is not parcelled and takes no part in equals, hashCode or copy.
 */
package com.dalveren.foody.driver.popmanager.popactivity.popview.confirmdialog

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ConfirmDialogInfo(
    @SerializedName("title")
    var title: String = "",
    @SerializedName("iconType")
    var iconType: Int? = null,
    @SerializedName("content")
    var content: String = "",
    @SerializedName("positiveTxt")
    var positiveTxt: String = "",
    @SerializedName("negativeTxt")
    var negativeTxt: String = "",
    @SerializedName("dialogType")
    var dialogType: Int = 3,
    @SerializedName("posDismissAfterClick")
    val posDismissAfterClick: Boolean = true,
    @SerializedName("negDismissAfterClick")
    var negDismissAfterClick: Boolean = true,
    @SerializedName("extraData")
    val extraData: Bundle? = null,
    @SerializedName("highLightContent")
    var highLightContent: String? = null,
    @SerializedName("contentTextAlign")
    val contentTextAlign: Int? = null,
    @SerializedName("textGravity")
    val textGravity: Int? = null
) : Parcelable {

    /** A label the requester gives the positive button's side of the dialog; kept with the info, not parcelled. */
    var positiveTitle: String? = null

    /**
     * The form the GPS prompts use: [cancelMode] is the dialog type and [confirmText] the positive
     * button; the dialog has one button style and always its close button, so [buttonStyle] and
     * [showCloseButton] change nothing.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        title: String,
        cancelMode: Int,
        content: String,
        confirmText: String,
        buttonStyle: Int,
        showCloseButton: Boolean = true,
    ) : this(title = title, content = content, positiveTxt = confirmText, dialogType = cancelMode)

    /** The form the about screen uses: the texts of a two-button dialog and how its content aligns. */
    constructor(
        title: String = "",
        content: String,
        positiveText: String,
        negativeText: String,
        contentAlignment: Int? = null,
    ) : this(
        title = title,
        content = content,
        positiveTxt = positiveText,
        negativeTxt = negativeText,
        contentTextAlign = contentAlignment,
    )

    /**
     * Nullable ints are written as a flag before the value. For example, iconType 5 writes 1 and
     * then 5, while null writes only 0, so the reader must check the flag before it reads a value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        // Nullable ints are written as a presence flag, then the value when set
        val iconType = this.iconType
        if (iconType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(iconType)
        }
        out.writeString(content)
        out.writeString(positiveTxt)
        out.writeString(negativeTxt)
        out.writeInt(dialogType)
        // Booleans travel as ints, 1 for true and 0 for false, and the reader treats any non-zero
        // value as true.
        out.writeInt(if (posDismissAfterClick) 1 else 0)
        out.writeInt(if (negDismissAfterClick) 1 else 0)
        // extraData and highLightContent may be null. writeBundle and writeString accept null, and
        // the reader returns null in that case.
        out.writeBundle(extraData)
        out.writeString(highLightContent)
        val contentTextAlign = this.contentTextAlign
        if (contentTextAlign == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(contentTextAlign)
        }
        val textGravity = this.textGravity
        if (textGravity == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(textGravity)
        }
    }

    override fun describeContents(): Int = 0

    class ConfirmDialogInfoCreator : Parcelable.Creator<ConfirmDialogInfo> {
        /**
         * Arguments are evaluated left to right, so their order is the read order and must match
         * writeToParcel. Title, content and both button texts are asserted non-null because those
         * fields are non-null when written. The class loader passed to readBundle lets the Bundle
         * rebuild any custom values it holds.
         */
        override fun createFromParcel(parcel: Parcel): ConfirmDialogInfo {
            return ConfirmDialogInfo(
                parcel.readString()!!,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                posDismissAfterClick = parcel.readInt() != 0,
                negDismissAfterClick = parcel.readInt() != 0,
                parcel.readBundle(ConfirmDialogInfo::class.java.classLoader),
                parcel.readString(),
                contentTextAlign = if (parcel.readInt() != 0) parcel.readInt() else null,
                textGravity = if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<ConfirmDialogInfo?> {
            return arrayOfNulls(size)
        }
    }

    @Suppress("UNUSED")
    companion object {
        /**
         * Android looks up the creator through a static CREATOR field, and JvmField exposes this
         * property as that field.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ConfirmDialogInfo> = ConfirmDialogInfoCreator()
    }
}

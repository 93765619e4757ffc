package com.dalveren.sz.drc.mediastore

import android.os.Parcel
import android.os.Parcelable

data class MediaSelectorConfig(
    var type: Int = 1,
    // whether if a Gif image will be selected
    var isGif: Boolean = false,
    var maxCount: Int = 6,
    var showCameraBtn: Boolean = false,
    var maxVideoDuration: Long = 30000,
    // Next button text
    var nextBtnText: String? = null,
    var minVideoDuration: Long = 0,
    var maxVideoSize: Long = 0
) : Parcelable {

    /** A picker of at most [maxNum] items whose next button reads [confirmTxt]. */
    constructor(maxNum: Int, confirmTxt: String?) : this(maxCount = maxNum, nextBtnText = confirmTxt)

    /**
     * The field order here must match createFromParcel exactly; booleans travel as 1 or 0 ints.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeInt(if (isGif) 1 else 0)
        parcel.writeInt(maxCount)
        parcel.writeInt(if (showCameraBtn) 1 else 0)
        parcel.writeLong(maxVideoDuration)
        // A null nextBtnText is written and read back as null.
        parcel.writeString(nextBtnText)
        parcel.writeLong(minVideoDuration)
        parcel.writeLong(maxVideoSize)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaSelectorConfig> {
        /** A picker of [type] whose next button, shown over a taken photo, reads [takenPhotoTopRightLabel]. */
        operator fun invoke(type: Int, takenPhotoTopRightLabel: String?) =
            MediaSelectorConfig(type = type, nextBtnText = takenPhotoTopRightLabel)


        /**
         * Reads in writeToParcel order; any nonzero int is read back as true.
         */
        override fun createFromParcel(parcel: Parcel): MediaSelectorConfig {
            return MediaSelectorConfig(
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readLong(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<MediaSelectorConfig?> {
            return arrayOfNulls(size)
        }
    }
}

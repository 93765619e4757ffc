package com.dalveren.foody.driver.popmanager.popactivity.popview.trainning

import android.os.Parcel
import android.os.Parcelable

/** The data of the CA order guidance pop; the guidance itself is fixed, so it carries nothing. */
class CATrainingInfo() : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) = Unit

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CATrainingInfo> {
            override fun createFromParcel(parcel: Parcel) = CATrainingInfo()

            override fun newArray(size: Int) = arrayOfNulls<CATrainingInfo>(size)
        }
    }
}

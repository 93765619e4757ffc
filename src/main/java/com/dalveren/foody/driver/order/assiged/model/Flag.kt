/*
 * Holds eight integer order flags read by Gson from their JSON keys and lets them pass between
 * Android components as a Parcelable. The parcel constructor and writeToParcel walk the fields in
 * one fixed order, each flag as a presence int and then its value, so the two must change
 * together. Five flags are also exposed through read-only properties, while the three private ones
 * travel only through parcels.
 */
package com.dalveren.foody.driver.order.assiged.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Flag(
    @SerializedName("is_instant_preparation")
    var isInstantPrepare: Int? = null,
    @SerializedName("is_dff")
    private var isDiff: Int? = null,
    @SerializedName("is_group_delivery")
    private var isGroupDelivery: Int? = null,
    @SerializedName("is_group_first_delivery")
    private var isGroupFirstDelivery: Int? = null,
    @SerializedName("is_hub_delivery")
    var isHubDelivery: Int? = null,
    @SerializedName("is_cod")
    var isCod: Int? = null,
    @SerializedName("is_ros")
    var isRos: Int? = null,
    @SerializedName("is_navigation")
    var isNavigation: Int? = null
) : Parcelable {
    // Each nullable value is preceded by a presence marker (0 = null, 1 = value follows)
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    /**
     * Writes 1 and then the value for each non-null flag, or a lone 0 for null, in constructor
     * order. For example, isInstantPrepare = 3 writes 1,3 and a null writes 0. A skipped or
     * reordered field would shift every later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        isInstantPrepare?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
        isDiff?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
        isGroupDelivery?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
        isGroupFirstDelivery?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
        isHubDelivery?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
        isCod?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
        isRos?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
        isNavigation?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
    }

    /**
     * No flag holds a file descriptor, so no content bits are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    // The flags, read by the order popups and labels.
    val navigation: Int? get() = isNavigation
    /**
     * Each property returns its backing field unchanged, including null when the JSON key was
     * missing.
     */
    val hubDelivery: Int? get() = isHubDelivery
    val instantPreparation: Int? get() = isInstantPrepare
    val ros: Int? get() = isRos
    val cod: Int? get() = isCod

    /**
     * Being named CREATOR gives Flag the static CREATOR field that Android looks up to rebuild
     * instances through the parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<Flag> {
        override fun createFromParcel(parcel: Parcel): Flag {
            return Flag(parcel)
        }

        /**
         * Returns a null-filled array of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<Flag?> {
            return arrayOfNulls(size)
        }
    }
}

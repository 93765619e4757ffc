/*
 * Carries one pushed food-delivery order and flattens it into an Android Parcel so it can pass
 * between components. writeToParcel writes the fields in a fixed order, and SingleFoodOrderCreator
 * reads them back in exactly that order, so the two must change together. A nullable number
 * travels as a presence flag followed by its value. The companion invoke maps a push's field names
 * onto the constructor.
 */
package com.dalveren.foody.driver.order.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.dalveren.foody.driver.order.assiged.model.Location

/**
 * Fields declared with val are fixed once the order is built, while pushSeqId, pushSource and
 * isContinueAssignment are var so they can be set afterwards. Every argument has a default, so an
 * order built with no arguments has null values, default-constructed nested objects and an empty
 * route list.
 */
data class SingleFoodOrder(
        val token: String? = null,
        val autoTakeEnabled: Int? = null,
        val takeEndTime: String? = null,
        val takeDuration: Long? = null,
        val pushArriveTime: String? = null,
        val originLocation: Location = Location(),
        val destLocation: Location = Location(),
        val businessInfo: BusinessInfo = BusinessInfo(),
        val overallUIInfo: OverallUIInfo = OverallUIInfo(),
        val deliveryUiInfoList: List<DeliveryUIInfo> = emptyList(),
        val assignmentType: Int? = null,
        val faceVerificationTaskId: String? = null,
        val faceVerificationExpiredTime: Long? = null,

        var pushSeqId: String? = null,
        var pushSource: Int? = null,
        // Continuous assignment
        var isContinueAssignment: Boolean = false,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The write order here is the parcel format: createFromParcel reads the same fields in the
     * same sequence. A field added, removed or moved on only one side shifts every later read onto
     * the wrong bytes.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(token)
        // A nullable Int is written as a flag int, 0 for null or 1 for present, followed by the
        // value only when present. The reader treats any nonzero flag as present.
        if (autoTakeEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(autoTakeEnabled)
        }
        out.writeString(takeEndTime)
        // For example, a takeDuration of 30000 writes 1 and then the long 30000, while null writes
        // just 0 and the reader skips the readLong.
        if (takeDuration == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(takeDuration)
        }
        out.writeString(pushArriveTime)

        // These four objects are non-null, so they are written without a presence flag, each in
        // its own format, and read back through the matching CREATOR.
        originLocation.writeToParcel(out, flags)
        destLocation.writeToParcel(out, flags)
        businessInfo.writeToParcel(out, flags)
        overallUIInfo.writeToParcel(out, flags)

        // The list is prefixed by its size so the reader knows how many entries follow. Two routes
        // write 2 and then both entries, and an empty list writes just 0.
        out.writeInt(deliveryUiInfoList.size)
        for (deliveryUiInfo in deliveryUiInfoList) {
            deliveryUiInfo.writeToParcel(out, flags)
        }

        if (assignmentType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(assignmentType)
        }

        out.writeString(this.faceVerificationTaskId)
        if (faceVerificationExpiredTime == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(faceVerificationExpiredTime)
        }

        out.writeString(pushSeqId)
        if (this.pushSource == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.pushSource!!)
        }
        // The boolean is stored as an int, 1 for true and 0 for false.
        out.writeInt(if (this.isContinueAssignment) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SingleFoodOrder> = SingleFoodOrderCreator()

        /** A single order as a multi-assignment push builds it, under the push's names. */
        operator fun invoke(
            token: String?,
            autoTake: Int?,
            takeEndTime: String?,
            takeDuration: Long?,
            pushArriveTime: String?,
            fromLocation: Location,
            toLocation: Location,
            businessInfo: BusinessInfo,
            overallUIInfo: OverallUIInfo,
            routes: List<DeliveryUIInfo>,
            assignType: Int?,
            faceVerificationTaskID: String?,
            faceVerificationExpireTime: Long?,
            notifyId: String?,
            notifySource: Int?,
            isAdditionalIncome: Boolean
        ) = SingleFoodOrder(
            token = token, autoTakeEnabled = autoTake, takeEndTime = takeEndTime, takeDuration = takeDuration,
            pushArriveTime = pushArriveTime, originLocation = fromLocation, destLocation = toLocation,
            businessInfo = businessInfo, overallUIInfo = overallUIInfo, deliveryUiInfoList = routes,
            assignmentType = assignType, faceVerificationTaskId = faceVerificationTaskID,
            faceVerificationExpiredTime = faceVerificationExpireTime, pushSeqId = notifyId, pushSource = notifySource,
            isContinueAssignment = isAdditionalIncome
        )
    }

    /**
     * Rebuilds an order by reading the parcel in the exact order writeToParcel wrote it, reading
     * each nullable value only after its presence flag.
     */
    class SingleFoodOrderCreator : Parcelable.Creator<SingleFoodOrder> {
        override fun createFromParcel(parcel: Parcel): SingleFoodOrder {
            val token = parcel.readString()

            var autoTakeEnabled: Int? = null
            if (parcel.readInt() != 0) {
                autoTakeEnabled = parcel.readInt()
            }
            val takeEndTime: String? = parcel.readString()

            var takeDuration: Long? = null
            if (parcel.readInt() != 0) {
                takeDuration = parcel.readLong()
            }
            val pushArriveTime: String? = parcel.readString()

            val originLocation: Location = Location.CREATOR.createFromParcel(parcel)
            val detLocation: Location = Location.CREATOR.createFromParcel(parcel)
            val businessInfo: BusinessInfo = BusinessInfo.CREATOR.createFromParcel(parcel)
            val overallUIInfo: OverallUIInfo = OverallUIInfo.CREATOR.createFromParcel(parcel)

            // The size read here sets both the list capacity and the loop count, so every written
            // entry is consumed before the assignmentType flag is read.
            val deliveryUiInfoSize = parcel.readInt()
            val deliveryUiInfoArray =
                    ArrayList<DeliveryUIInfo>(deliveryUiInfoSize).apply {
                        for (n in 0 until deliveryUiInfoSize) {
                            add(DeliveryUIInfo.CREATOR.createFromParcel(parcel))
                        }
                    }

            var assignmentType: Int? = null
            if (parcel.readInt() != 0) {
                assignmentType = parcel.readInt()
            }
            val faceVerificationTaskId = parcel.readString()
            var faceVerificationExpiredTime: Long? = null
            if (parcel.readInt() != 0) {
                faceVerificationExpiredTime = parcel.readLong()
            }
            val pushSeqId: String? = parcel.readString()
            var pushSource: Int? = null
            if (parcel.readInt() != 0) {
                pushSource = parcel.readInt()
            }
            // Any nonzero int reads as true, matching the 1 or 0 written for isContinueAssignment.
            val isContinueAssignment = parcel.readInt() != 0
            return SingleFoodOrder(
                    token,
                    autoTakeEnabled,
                    takeEndTime,
                    takeDuration,
                    pushArriveTime,
                    originLocation,
                    detLocation,
                    businessInfo,
                    overallUIInfo,
                    deliveryUiInfoArray,
                    assignmentType,
                    faceVerificationTaskId,
                    faceVerificationExpiredTime,
                    pushSeqId,
                    pushSource,
                    isContinueAssignment
            )
        }

        /**
         * Returns an array of the requested length with every slot null.
         */
        override fun newArray(size: Int): Array<SingleFoodOrder?> = arrayOfNulls(size)
    }
}

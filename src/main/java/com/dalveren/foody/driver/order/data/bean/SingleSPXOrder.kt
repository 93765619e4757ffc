/*
 * Carries one dispatched order with its timing, locations, business and display data, and moves it
 * across Android Parcels. writeToParcel writes the plain fields itself and hands the parcel to
 * each nested object's own writeToParcel, including each route entry in list order. The
 * companion's createFromParcel reads that same sequence back and rebuilds the order by position.
 * Both methods share one layout, so adding, removing or reordering a field means changing both in
 * step.
 */
package com.dalveren.foody.driver.order.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.dalveren.foody.driver.order.assiged.model.Location

/**
 * pushSeqId, pushSource and isContinueAssignment are var, so they can be set after construction;
 * equals, hashCode and copy cover all sixteen constructor fields.
 */
data class SingleSPXOrder(
    val token: String? = null,
    val autoTakeEnabled: Int? = null, // 是否能立即抢单
    val takeEndTime: String? = null, // 抢单截止时间
    val takeDuration: Long? = null, // 倒计时时长
    val pushArriveTime: String? = null, // 下发时间
    val originLocation: Location = Location(), // 取货地址
    val destLocation: Location = Location(), // 收货地址
    val businessInfo: BusinessInfo = BusinessInfo(), // 业务信息
    val overallUIInfo: OverallUIInfo = OverallUIInfo(), // 订单聚合展示及操作信息
    val deliveryUiInfoList: List<DeliveryUIInfo> = emptyList(), // 取送货动态展示信息
    val assignmentType: Int? = null, // 抢单模式
    val faceVerificationTaskId: String? = null, //Face verification taskId.
    val faceVerificationExpiredTime: Long? = null, //Face verification expire time.
    var pushSeqId: String? = null,
    var pushSource: Int? = null,
    var isContinueAssignment: Boolean = false,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcel.writeString accepts null and readString returns it, so strings need no presence
        // flag.
        parcel.writeString(token)
        // Nullable values are written as a presence flag (0/1) followed by the value
        if (autoTakeEnabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(autoTakeEnabled)
        }
        parcel.writeString(takeEndTime)
        // For example, a takeDuration of 30000 writes 1 and then the long 30000, while null writes
        // only 0.
        if (takeDuration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(takeDuration)
        }
        parcel.writeString(pushArriveTime)
        // Nested objects are written inline with no null marker, since these properties are
        // non-null; the reader calls each type's CREATOR in this same order.
        originLocation.writeToParcel(parcel, flags)
        destLocation.writeToParcel(parcel, flags)
        businessInfo.writeToParcel(parcel, flags)
        overallUIInfo.writeToParcel(parcel, flags)
        // The size prefix tells the reader how many entries follow; an empty list writes just 0.
        parcel.writeInt(deliveryUiInfoList.size)
        deliveryUiInfoList.forEach {
            it.writeToParcel(parcel, flags)
        }
        if (assignmentType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(assignmentType)
        }
        parcel.writeString(faceVerificationTaskId)
        if (faceVerificationExpiredTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(faceVerificationExpiredTime)
        }
        parcel.writeString(pushSeqId)
        // pushSource is a var, so it cannot be smart-cast; copying it into a local lets writeInt
        // take a non-null Int.
        val source = pushSource
        if (source == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(source)
        }
        // The Boolean travels as an int, and the reader treats any nonzero value as true.
        parcel.writeInt(if (isContinueAssignment) 1 else 0)
    }

    /**
     * Returning 0 declares no special contents, such as file descriptors, in the flattened form.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android's
     * Parcelable mechanism looks up.
     */
    companion object CREATOR : Parcelable.Creator<SingleSPXOrder> {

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
        ) = SingleSPXOrder(
            token = token, autoTakeEnabled = autoTake, takeEndTime = takeEndTime, takeDuration = takeDuration,
            pushArriveTime = pushArriveTime, originLocation = fromLocation, destLocation = toLocation,
            businessInfo = businessInfo, overallUIInfo = overallUIInfo, deliveryUiInfoList = routes,
            assignmentType = assignType, faceVerificationTaskId = faceVerificationTaskID,
            faceVerificationExpiredTime = faceVerificationExpireTime, pushSeqId = notifyId, pushSource = notifySource,
            isContinueAssignment = isAdditionalIncome
        )

        /**
         * Each read must match writeToParcel in order and type, because a single mismatch shifts
         * every later read.
         */
        override fun createFromParcel(parcel: Parcel): SingleSPXOrder {
            val token = parcel.readString()
            // A flag of 0 means null with no value following, so the value read is skipped; the
            // ints 1 and 5 yield 5.
            val autoTakeEnabled = if (parcel.readInt() == 0) null else parcel.readInt()
            val takeEndTime = parcel.readString()
            val takeDuration = if (parcel.readInt() == 0) null else parcel.readLong()
            val pushArriveTime = parcel.readString()
            val originLocation = Location.CREATOR.createFromParcel(parcel)
            val destLocation = Location.CREATOR.createFromParcel(parcel)
            val businessInfo = BusinessInfo.CREATOR.createFromParcel(parcel)
            val overAllUiInfo = OverallUIInfo.CREATOR.createFromParcel(parcel)
            val uiInfoSize = parcel.readInt()
            // Capacity is preset to the written count, and a negative count in the parcel makes
            // the ArrayList constructor throw.
            val list = ArrayList<DeliveryUIInfo>(uiInfoSize).apply {
                for (i in 0 until uiInfoSize) {
                    val info = DeliveryUIInfo.CREATOR.createFromParcel(parcel)
                    add(info)
                }
            }
            val assignmentType = if (parcel.readInt() == 0) null else parcel.readInt()
            val faceVerificationTaskId = parcel.readString()
            val faceVerificationExpiredTime = if (parcel.readInt() == 0) null else parcel.readLong()
            val pushSeqId = parcel.readString()
            // This is the same flag test with the branches swapped: a nonzero flag means an int
            // value follows.
            val pushSource = if (parcel.readInt() != 0) parcel.readInt() else null
            val isContinueAssignment = parcel.readInt() != 0
            // These arguments are positional, so they must follow the primary constructor's
            // declaration order.
            return SingleSPXOrder(
                token,
                autoTakeEnabled,
                takeEndTime,
                takeDuration,
                pushArriveTime,
                originLocation,
                destLocation,
                businessInfo,
                overAllUiInfo,
                list,
                assignmentType,
                faceVerificationTaskId,
                faceVerificationExpiredTime,
                pushSeqId,
                pushSource,
                isContinueAssignment
            )
        }

        /**
         * Returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<SingleSPXOrder?> {
            return arrayOfNulls(size)
        }
    }
}

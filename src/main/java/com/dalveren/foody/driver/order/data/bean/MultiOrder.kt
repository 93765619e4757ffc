/*
 * Holds one pushed multi-order assignment for a driver and carries it between Android components
 * as a Parcelable. The parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, so the two must change together. Nullable numbers and the stack info are prefixed
 * with a 0/1 presence int, and lists are prefixed with their size. Nested beans write and read
 * themselves through their own writeToParcel and CREATOR. The companion builds instances from push
 * data and also serves as the Parcelable creator.
 */
package com.dalveren.foody.driver.order.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Every field has a default, so callers may name only the values they have; pushSeqId, pushSource
 * and isContinueAssignment are var and can be changed after construction.
 */
data class MultiOrder(
    val token: String? = null,
    val autoTakeEnabled: Int? = null,
    val takeEndTime: String? = null,
    val takeDuration: Long? = null,
    val pushArriveTime: String? = null,
    val orderList: List<SingleOrder> = emptyList(),
    val overallUIInfo: OverallUIInfo = OverallUIInfo(),
    val deliveryUiInfoList: List<DeliveryUIInfo> = emptyList(),
    val stackInfo: StackInfo? = null, // 骑栈框信息
    // 任务类型
    val assignmentType: Int? = null,
    val faceVerificationTaskId: String? = null,  // 人脸识别的taskId
    val faceVerificationExpiredTime: Long? = null, // 人脸识别截至时间的时间戳
    var pushSeqId: String? = null,
    var pushSource: Int? = null,
    var isContinueAssignment: Boolean = false  // 连续派单
) : Parcelable {

    /**
     * Mirrors writeToParcel step by step: each readInt() == 0 check consumes the presence flag
     * before the value, so a skipped or extra read would shift every later field. Strings need no
     * flag because readString gives back the null that writeString stored.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        mutableListOf<SingleOrder>().apply {
            // The count written first decides how many SingleOrder blocks follow: a count of 2
            // reads exactly two, and 0 leaves the list empty.
            repeat(parcel.readInt()) {
                add(
                    SingleOrder.CREATOR.createFromParcel(parcel)
                )
            }
        },
        OverallUIInfo.CREATOR.createFromParcel(parcel),
        mutableListOf<DeliveryUIInfo>().apply {
            // Same count-then-items layout as orderList, read after OverallUIInfo because
            // writeToParcel writes them in that order.
            repeat(parcel.readInt()) {
                add(DeliveryUIInfo.CREATOR.createFromParcel(parcel))
            }
        },
        if (parcel.readInt() == 0) null else StackInfo.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readInt() != 0
    )

    /**
     * A null autoTakeEnabled writes only the int 0, while a value of 1 writes the ints 1 then 1.
     * The same flag pattern covers every nullable non-String field below.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        if (autoTakeEnabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(autoTakeEnabled)
        }
        parcel.writeString(takeEndTime)
        if (takeDuration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(takeDuration)
        }
        parcel.writeString(pushArriveTime)
        parcel.writeInt(orderList.size)
        orderList.forEach { it.writeToParcel(parcel, flags) }
        // Written without a presence flag because overallUIInfo is non-null, matching the
        // unconditional read in the parcel constructor.
        overallUIInfo.writeToParcel(parcel, flags)
        parcel.writeInt(deliveryUiInfoList.size)
        deliveryUiInfoList.forEach { it.writeToParcel(parcel, flags) }
        // Here the flag guards a whole nested object: after 1 the StackInfo writes its own fields,
        // and after 0 nothing follows.
        if (stackInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            stackInfo.writeToParcel(parcel, flags)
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
        if (pushSource == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pushSource!!)
        }
        // Stored as 1 or 0 and read back with any non-zero int meaning true.
        parcel.writeInt(if (isContinueAssignment) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR lets Android find the Parcelable creator by that field name.
     * The extra invoke operator lets callers write MultiOrder(hasPreOrder, ...) with the push-side
     * argument list.
     */
    companion object CREATOR : Parcelable.Creator<MultiOrder> {
        /**
         * A stacked order as a multi-assignment push builds it: hasPreOrder says the new deliveries
         * join ongoing ones, and only then does the order keep its stackInfo.
         */
        operator fun invoke(
            hasPreOrder: Boolean,
            token: String?,
            autoTake: Int?,
            takeEndTime: String?,
            takeDuration: Long?,
            pushArriveTime: String?,
            singleOrders: List<SingleOrder>,
            overallUIInfo: OverallUIInfo,
            routes: List<DeliveryUIInfo>,
            stackInfo: StackInfo?,
            assignType: Int?,
            faceVerificationTaskID: String?,
            faceVerificationExpireTime: Long?,
            notifyId: String?,
            notifySource: Int?,
            isAdditionalIncome: Boolean
        ) = MultiOrder(
            token = token, autoTakeEnabled = autoTake, takeEndTime = takeEndTime, takeDuration = takeDuration,
            pushArriveTime = pushArriveTime, orderList = singleOrders, overallUIInfo = overallUIInfo,
            deliveryUiInfoList = routes, stackInfo = stackInfo.takeIf { hasPreOrder }, assignmentType = assignType,
            faceVerificationTaskId = faceVerificationTaskID, faceVerificationExpiredTime = faceVerificationExpireTime,
            pushSeqId = notifyId, pushSource = notifySource, isContinueAssignment = isAdditionalIncome
        )

        /**
         * Delegates to the parcel constructor, which reads the fields back in write order.
         */
        override fun createFromParcel(parcel: Parcel): MultiOrder {
            return MultiOrder(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<MultiOrder?> {
            return arrayOfNulls(size)
        }
    }
}

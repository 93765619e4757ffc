/*
 * Describes a user action by four optional strings that default to empty. isNullOrEmpty tests
 * whether all four are blank. matches treats this object as a pattern, where an empty field
 * accepts any value. Parcelling writes and reads the strings in declaration order. equals and
 * hashCode compare the same four fields, so null and "" count as different values.
 */
package com.dalveren.foody.driver.test.tracker.data

import android.os.Parcel
import android.os.Parcelable

data class UserBehaviorTrackingInfo(
    val pageType: String?="",
    val pageSection: String?="",
    val targetType: String?="",
    val operation: String?="",
) : Parcelable {

    /**
     * Returns true only when every one of the four fields is null or "".
     */
    fun isNullOrEmpty(): Boolean {
        return pageType.isNullOrEmpty() && pageSection.isNullOrEmpty() && targetType.isNullOrEmpty() && operation.isNullOrEmpty()
    }


    /**
     * This combines the same four fields that equals checks, which keeps equal objects hashing
     * alike.
     */
    override fun hashCode(): Int {
        var result = pageType?.hashCode() ?: 0
        result = result * 31 + (pageSection?.hashCode() ?: 0)
        result = result * 31 + (targetType?.hashCode() ?: 0)
        return result * 31 + (operation?.hashCode() ?: 0)
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserBehaviorTrackingInfo) return false
        if (this.pageType != other.pageType) return false
        if (this.pageSection != other.pageSection) return false
        if (this.targetType != other.targetType) return false
        if (this.operation != other.operation) return false
        return true
    }

    /**
     * This object is the pattern and the argument is the observed event. Pattern ("home", "", "",
     * "") against ("home", "list", "btn", "click") returns true. Against a null event it returns
     * false, because null?.pageType is null and not "home".
     */
    fun matches(originTrackingInfo: UserBehaviorTrackingInfo?): Boolean {
        // An all-empty pattern rejects an all-empty event. Against a null event, though, it falls
        // through every check and returns true.
        if (isNullOrEmpty() && originTrackingInfo != null && originTrackingInfo.isNullOrEmpty()) {
            return false
        }
        if (!pageType.isNullOrEmpty() && originTrackingInfo?.pageType != this.pageType) {
            return false
        }
        if (!pageSection.isNullOrEmpty() && originTrackingInfo?.pageSection != this.pageSection) {
            return false
        }
        if (!this.targetType.isNullOrEmpty() && originTrackingInfo?.targetType != this.targetType) {
            return false
        }
        // The operation field follows the same wildcard rule, and its result is returned directly.
        return if (this.operation.isNullOrEmpty() || originTrackingInfo?.operation == this.operation) true else false
    }

    override fun describeContents(): Int {
        return 0;
    }

    override fun toString(): String {
        return "UserBehaviorTrackingInfo(pageType=$pageType, pageSection=$pageSection, targetType=$targetType, operation=$operation)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.pageType)
        out.writeString(this.pageSection)
        out.writeString(this.targetType)
        out.writeString(this.operation)
    }

    class UserBehaviorTrackingInfoCreator() : Parcelable.Creator<UserBehaviorTrackingInfo> {
        override fun newArray(num: Int): Array<UserBehaviorTrackingInfo?> {
            return arrayOfNulls<UserBehaviorTrackingInfo >(num)
        }

        override fun createFromParcel(parcel: Parcel): UserBehaviorTrackingInfo {
            // The fields are read in write order. A null string read here stays null instead of
            // taking the "" default.
            return UserBehaviorTrackingInfo(parcel.readString(), parcel.readString(),parcel.readString(),parcel.readString())
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserBehaviorTrackingInfo> =
            UserBehaviorTrackingInfoCreator()
    }


}

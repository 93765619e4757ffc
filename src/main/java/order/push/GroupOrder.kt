/*
 * Group order push body that adds a nested GroupInfo to the common OrderBase fields, and is
 * deserialized by OrderGroupUpdateProcessor.
 */
package order.push

import com.google.gson.annotations.SerializedName

class GroupOrder(
    @SerializedName("group_info")
    private val groupInfo: GroupInfo = GroupInfo()
) : OrderBase() {

    /**
     * Equality and hashCode look only at groupInfo, so two pushes with different order codes but
     * the same group details compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupOrder) return false
        if (this.groupInfo != other.groupInfo) return false

        return true
    }

    override fun hashCode(): Int {
        return groupInfo.hashCode()
    }

    /**
     * Delegates to the base class, so groupInfo does not appear in the string.
     */
    override fun toString(): String {
        return super.toString()
    }
}

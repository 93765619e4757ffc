/*
 * Gson-mapped details of a delivery group carried inside a group order push; any missing JSON key
 * leaves an empty string, or -1 for the step count.
 */
package order.push

import com.google.gson.annotations.SerializedName

/**
 * Data-class equality compares all six fields, and GroupOrder relies on it for its own equality.
 */
data class GroupInfo(
    // 团队code
    @SerializedName("group_code")
    private val groupCode: String = "",
    @SerializedName("step_count")
    private val stepCount: Int = -1,
    @SerializedName("pick_index")
    private val pickIndex: String = "",
    @SerializedName("pick_address")
    private val pickAddress: String = "",
    @SerializedName("drop_index")
    private val dropIndex: String = "",
    @SerializedName("drop_address")
    private val dropAddress: String = ""
)

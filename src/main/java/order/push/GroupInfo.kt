package order.push

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Every field has a default so a body missing any key still builds; stepCount is -1 when
 * step_count is absent.
 */
data class GroupInfo(
    // 团队code
    @JsonKey("group_code")
    private val groupCode: String = "",
    @JsonKey("step_count")
    private val stepCount: Int = -1,
    @JsonKey("pick_index")
    private val pickIndex: String = "",
    @JsonKey("pick_address")
    private val pickAddress: String = "",
    @JsonKey("drop_index")
    private val dropIndex: String = "",
    @JsonKey("drop_address")
    private val dropAddress: String = ""
)

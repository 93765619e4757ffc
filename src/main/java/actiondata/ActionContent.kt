package actiondata

import com.google.gson.annotations.SerializedName

/**
 * One action-required notice of the driver's notification center: its title and text, where it
 * leads, when it came and whether the driver has read it.
 */
data class ActionContent(
    @SerializedName("action_id") val actionId: Long? = null,
    @SerializedName("category") val category: Int? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("redirect_url") val redirectUrl: String? = null,
    @SerializedName("ctime") val ctime: Long? = null,
    @SerializedName("read") val read: Boolean = false,
) {
    fun actionId(): Long? = actionId

    fun title(): String? = title

    fun content(): String? = content
}

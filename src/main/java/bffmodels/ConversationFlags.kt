package bffmodels

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Read flags per business id; a business not queried has none.
 */
@Keep
data class ConversationFlags(
    @SerializedName("biz_1")
    val biz1: ReadFlags? = null,
    @SerializedName("biz_4")
    val biz4: ReadFlags? = null,
    @SerializedName("biz_6")
    val biz6: ReadFlags? = null,
)

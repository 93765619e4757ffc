/*
 * Stand-in for the live chat SDK's request to the floating bubble (not served).
 */
package chatmodel

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class BubbleParams(
    @SerializedName("data")
    private val data: String? = null,
) {
    fun data(): String? = data
}

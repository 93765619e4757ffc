/*
 * Stand-in for the live chat SDK's floating-bubble answer (not served).
 */
package response

import androidx.annotation.Keep
import com.google.gson.JsonObject

@Keep
class BubbleResponse {
    var error: Int = 0
    var errorMessage: String? = null
    var data: JsonObject? = null
}

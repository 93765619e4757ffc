package payload

import com.google.gson.Gson
import com.google.gson.JsonObject

/** What a dialog hands back with its result, besides the button: the text entered or the item picked. */
data class DialogPayload(val text: String? = null, val position: Int = -1) {
    companion object {
        /** The payload a pop handed back as JSON; an empty one when it sent none. */
        @JvmStatic
        fun from(data: JsonObject?): DialogPayload =
            data?.let { Gson().fromJson(it, DialogPayload::class.java) } ?: DialogPayload()
    }
}

/*
 * Internal Gson result of showing the sharing panel; JvmOverloads lets Java callers omit trailing
 * arguments, with status defaulting to 0.
 */
package sharing

import com.google.gson.annotations.SerializedName

internal data class ShowSharingPanelResult @JvmOverloads constructor(
        @SerializedName("status") private val status: Int = 0,
        @SerializedName("sharingAppID") private val sharingAppID: String? = null,
        @SerializedName("isAppAvailable") private val isAppAvailable: Boolean? = null)

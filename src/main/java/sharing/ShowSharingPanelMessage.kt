/*
 * Gson request for the sharing panel; subTitle also reads from the key "subtitle" when parsing,
 * though it is written as "subTitle", and both app ID lists lack defaults, so Kotlin callers must
 * pass them.
 */
package sharing

import com.google.gson.annotations.SerializedName

data class ShowSharingPanelMessage(
    @SerializedName("title")
    var title: String? = null,
    @SerializedName(value = "subTitle", alternate = ["subtitle"])
    var subTitle: String? = null,
    @SerializedName("autoDismissForUnavailablePlatform")
    var autoDismissForUnavailablePlatform: Boolean? = null,
    @SerializedName("sharingAppIDsTop")
    var sharingAppIDsTop: List<String>?,
    @SerializedName("sharingAppIDsBottom")
    var sharingAppIDsBottom: List<String>?
)

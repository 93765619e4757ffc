package phonedial

import com.google.gson.annotations.SerializedName

/** JS's request to open the dialer with a number. */
data class PhoneDialParams(
    @SerializedName("phoneNumber")
    val phoneNumber: String? = null,
)

package attribution

import com.google.gson.annotations.SerializedName

/** The referral code the app was installed with, as JS reads it. */
data class ReferralId(
    @SerializedName("referralId")
    val referralId: String?,
)

package dto

import com.google.gson.annotations.SerializedName

/** The profile home (api/v1/profile/home): the KYC review status of each profile field the driver changed. */
data class AcceptOrderModeData(
    @SerializedName("kyc_status_list")
    val kycStatusList: List<KycFieldStatus>? = null,
)

/** One field's review: [fieldType] (6 avatar, 7 working area, 8 bank account, 9 licence, 10 vehicle, 11 other document), [status] (1 pending, 2 approved, 3 rejected). */
data class KycFieldStatus(
    @SerializedName("field_type")
    val fieldType: Int = 0,
    @SerializedName("status")
    val status: Int = 0,
)

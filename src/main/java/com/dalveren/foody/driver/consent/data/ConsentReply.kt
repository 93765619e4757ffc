package com.dalveren.foody.driver.consent.data

import com.dalveren.foody.common.network.BaseResponse
import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** A driver's answer to a consent document. */
enum class ConsentStatus {
    @SerializedName("0")
    UNKNOWN,

    @SerializedName("1")
    AGREE,

    @SerializedName("2")
    DECLINE,
}

/**
 * Where a driver stands with one consent: the document's current [version], the driver's answer and
 * the version it was given to. [required] is set while the driver still has to agree to this version.
 */
data class ConsentReply(
    @SerializedName("consent_id") val consentId: String,
    @SerializedName("version") val version: Int = 0,
    @SerializedName("status") val status: ConsentStatus? = ConsentStatus.UNKNOWN,
    @SerializedName("reply_version") val replyVersion: Int = 0,
    @SerializedName("required") val required: Boolean = false,
) {
    /** Agreed to the current version of the document. */
    val isSigned: Boolean get() = status == ConsentStatus.AGREE && replyVersion >= version
}

data class ConsentReplyList(@SerializedName("consents") val consents: List<ConsentReply>? = null)

data class ConsentReplyRequest(
    @SerializedName("consent_id") val consentId: String,
    @SerializedName("version") val version: Int,
    @SerializedName("status") val status: ConsentStatus,
)

interface ConsentApi {
    @GET("api/driver/consents/reply-status")
    fun replyStatus(): Call<BaseResponse<ConsentReplyList>>

    @POST("api/driver/consents/reply")
    fun reply(@Body request: ConsentReplyRequest): Call<BaseResponse<ConsentReply>>
}

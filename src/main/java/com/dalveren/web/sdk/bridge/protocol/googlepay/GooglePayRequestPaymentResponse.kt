/*
 * Builds the answer a page gets after its Google Pay request. The constructor is private, so every
 * answer comes from one of the companion factories. Each factory sets one of the three result
 * codes and fills only the fields that apply to that outcome; the rest stay null.
 */
package com.dalveren.web.sdk.bridge.protocol.googlepay

import com.google.android.gms.common.api.Status
import com.google.android.gms.wallet.PaymentData
import com.google.gson.annotations.SerializedName

/** The answer to the page's Google Pay request: how the payment ended, its data or its error. */
class GooglePayRequestPaymentResponse private constructor(
    @SerializedName("result") val result: Int,
    @SerializedName("paymentData") val paymentData: String? = null,
    @SerializedName("statusCode") val statusCode: Int? = null,
    @SerializedName("errorMessage") val errorMessage: String? = null,
) {
    companion object {
        const val RESULT_SUCCESS = 0
        const val RESULT_CANCELLED = 1
        const val RESULT_ERROR = 2

        /**
         * The payment data goes to the page as JSON text, made by PaymentData.toJson().
         */
        fun success(data: PaymentData) = GooglePayRequestPaymentResponse(RESULT_SUCCESS, paymentData = data.toJson())

        fun dataNull() = GooglePayRequestPaymentResponse(RESULT_ERROR, errorMessage = "payment data is null")

        fun cancelled() = GooglePayRequestPaymentResponse(RESULT_CANCELLED)

        /**
         * Carries the Status's own code and message so the page can tell failures apart.
         */
        fun error(status: Status) =
            GooglePayRequestPaymentResponse(RESULT_ERROR, statusCode = status.statusCode, errorMessage = status.statusMessage)

        fun statusNull() = GooglePayRequestPaymentResponse(RESULT_ERROR, errorMessage = "status is null")
    }
}

/*
 * Creates a Wallet payments client for a given environment and turns a payment activity result,
 * made of a result code and an optional intent, into a GooglePayRequestPaymentResponse. The two
 * functions share no state. Each known result code maps to one response factory, and any other
 * code throws IllegalArgumentException.
 */
package payment

import android.app.Activity
import android.content.Intent
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.dalveren.web.sdk.bridge.protocol.googlepay.GooglePayRequestPaymentResponse

object GooglePayHelper {
    fun createPaymentsClient(environment: Int, activity: Activity): PaymentsClient {
        return Wallet.getPaymentsClient(
            activity,
            Wallet.WalletOptions.Builder()
                .setEnvironment(environment)
                .build()
        )
    }

    /**
     * With RESULT_OK, success is returned only when the intent is present and holds PaymentData. A
     * null intent or a missing payload falls through to dataNull. RESULT_ERROR reads a Status from
     * the intent and falls back to statusNull when none is found.
     */
    fun parseResult(resultCode: Int, data: Intent?): GooglePayRequestPaymentResponse {
        when (resultCode) {
            Activity.RESULT_OK -> {
                data?.let { intent ->
                    PaymentData.getFromIntent(intent)?.let {
                        return GooglePayRequestPaymentResponse.success(it)
                    }
                }
                return GooglePayRequestPaymentResponse.dataNull()
            }
            Activity.RESULT_CANCELED -> {
                return GooglePayRequestPaymentResponse.cancelled()
            }
            AutoResolveHelper.RESULT_ERROR -> {
                AutoResolveHelper.getStatusFromIntent(data)?.let {
                    GooglePayRequestPaymentResponse.error(it)
                }?.let {
                    return it
                }
                return GooglePayRequestPaymentResponse.statusNull()
            }
            else -> {
                throw IllegalArgumentException(
                    "Result code is neither Activity.RESULT_OK nor Activity.RESULT_CANCELED " +
                            "or AutoResolveHelper.RESULT_ERROR."
                )
            }
        }
    }
}

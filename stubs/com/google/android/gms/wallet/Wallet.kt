/*
 * Stand-in for Google Pay (Play services' wallet), which can't be had here: a payments client can be
 * made, but no payment ever completes, so a payment result carries no payment data and no status.
 */
package com.google.android.gms.wallet

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.Status

object Wallet {
    class WalletOptions private constructor(val environment: Int) {
        class Builder {
            private var environment = 0
            fun setEnvironment(environment: Int) = apply { this.environment = environment }
            fun build() = WalletOptions(environment)
        }
    }

    @JvmStatic
    fun getPaymentsClient(activity: Activity, options: WalletOptions) = PaymentsClient(activity, options)
}

class PaymentsClient(val activity: Activity, val options: Wallet.WalletOptions)

/** What a finished payment hands back: its JSON. */
class PaymentData private constructor(private val json: String) {
    fun toJson(): String = json

    companion object {
        /** No payment completes here, so no result intent carries payment data. */
        @JvmStatic
        fun getFromIntent(intent: Intent): PaymentData? = null
    }
}

object AutoResolveHelper {
    const val RESULT_ERROR = 1

    /** No payment runs here, so no error intent carries a status. */
    @JvmStatic
    fun getStatusFromIntent(data: Intent?): Status? = null
}

/*
 * Supplies a new BillingManager on every call through one shared factory instance.
 */
package com.dalveren.foody.driver

import billing.BillingManager

internal class BillingClientFactory : () -> BillingManager {

    override fun invoke(): BillingManager {
        return BillingManager()
    }

    companion object {
        val instance = BillingClientFactory()
    }
}

/*
 * Stand-in for the app-store billing client, which can't be had here: it holds no purchase, so the
 * driver counts as unpaid. BillingClientFactory makes one per call.
 */
package billing

class BillingManager

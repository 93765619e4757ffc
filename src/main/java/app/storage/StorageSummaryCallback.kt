/*
 * Declares a single callback that receives a computed storage summary.
 */
package app.storage

interface StorageSummaryCallback {
    fun onStorageSummary(storageSummaryInfo: StorageSummaryInfo)
}

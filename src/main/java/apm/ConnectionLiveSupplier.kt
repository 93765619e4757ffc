/*
 * Answers every query with true, so the connection is always treated as live.
 */
package apm

object ConnectionLiveSupplier : () -> Boolean {
    override fun invoke(): Boolean = true
}

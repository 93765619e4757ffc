/*
 * A suspend entry point that delegates directly to refreshStatus and adds no logic of its own.
 */
package app.driver.status

internal object RefreshLambda {
    suspend fun execute() = refreshStatus()
}

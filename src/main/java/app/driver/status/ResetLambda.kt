/*
 * A suspend entry point that delegates directly to checkAccountStatus and adds no logic of its
 * own.
 */
package app.driver.status

internal object ResetLambda {
    suspend fun execute() = checkAccountStatus()
}

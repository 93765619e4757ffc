/*
 * Supplies, when invoked, the fixed log text used when the vehicle-broken tips dialog has no
 * context.
 */
package app.driver.status

object VehicleTipsLog : () -> String {
    override fun invoke() = "showVehicleBrokenTipsDialog() >>> missing context"
}

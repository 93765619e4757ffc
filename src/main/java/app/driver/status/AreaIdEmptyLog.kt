/*
 * Lazily builds a log message reporting a missing or empty area id.
 */
package app.driver.status

internal class AreaIdEmptyLog(private val areaId: String?) : () -> String {
    override fun invoke(): String = "profileRsp.area.id isNullOrEmpty: areaId=$areaId"

}

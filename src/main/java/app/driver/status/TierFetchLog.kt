/*
 * Lazily formats the area id whose tier visibility is being fetched.
 */
package app.driver.status

internal class TierFetchLog(private val areaId: String) : () -> String {
    override fun invoke(): String = "postTierInfoByProfileRsp() >>> try to fetch is-show-tier for area.id[$areaId]"
}

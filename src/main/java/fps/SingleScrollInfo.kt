/*
 * Mutable holder of a page's scroll count, labels and configLength.
 */
package fps

data class SingleScrollInfo(
    var configLength: Int = 0
) {
    var scrollTimes: Int = 0
    var labels: List<SingleScrollingDetailItem> = mutableListOf()
    var page: String = ""
}

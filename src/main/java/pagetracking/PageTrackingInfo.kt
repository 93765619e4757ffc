package pagetracking

/** How a page is named in page tracking, and whether it is a tab inside another page. */
data class PageTrackingInfo(
    val pageName: String,
    val isTab: Boolean,
)

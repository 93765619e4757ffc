package chat2

import com.google.gson.annotations.SerializedName

/**
 * One system notification to show: its title and content, the data its handler builds the tap
 * link from (given as data, mPushInfo or urlInfo) and what it reports.
 */
class NotificationData<out T>(
    @SerializedName("title") val title: String,
    content: String?,
    data: T? = null,
    @SerializedName("report_info") val reportInfo: ReportInfo? = null,
    mPushInfo: T? = null,
    urlInfo: T? = null,
) {
    @SerializedName("content")
    val content: String = content.orEmpty()

    @SerializedName("data")
    val data: T? = data ?: mPushInfo ?: urlInfo
}

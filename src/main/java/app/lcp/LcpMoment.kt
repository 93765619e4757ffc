/*
 * One measured point of an LCP sequence: the area rate, its time relative to the sequence start,
 * and per-type counts that LcpSequence.recordMoment fills in after construction. The
 * SerializedName keys are the JSON names Gson writes. Because debugInfo is transient, Gson leaves
 * it out, and toString omits it as well.
 */
package app.lcp

import com.google.gson.annotations.SerializedName

class LcpMoment(
    @SerializedName("area_rate_internal") val areaRateInternal: Int,
    @SerializedName("time") val relativeTime: Long,
    @Transient val debugInfo: LcpDebugInfo?
) {
    @SerializedName("ivc")
    var imageCount = 0

    @SerializedName("livc")
    var loadedImageCount = 0

    @SerializedName("tvc")
    var textCount = 0

    @SerializedName("ltvc")
    var loadedTextCount = 0

    @SerializedName("vvc")
    var videoCount = 0

    @SerializedName("lvvc")
    var loadedVideoCount = 0

    @SerializedName("wvc")
    var webViewCount = 0

    @SerializedName("lwvc")
    var loadedWebViewCount = 0

    override fun toString(): String {
        return "LcpMoment(time=$relativeTime, areaRateInternal=$areaRateInternal, " +
            "ImageCount=$imageCount, loadedImageCount=$loadedImageCount, " +
            "TextCount=$textCount, loadedTextCount=$loadedTextCount, " +
            "videoCount=$videoCount, loadedVideoCount=$loadedVideoCount, " +
            "webViewCount=$webViewCount, loadedWebViewCount=$loadedWebViewCount)"
    }
}

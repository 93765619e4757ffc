package app.lcp

import com.google.gson.annotations.SerializedName as c_2

/**
 * One sample of the sequence. Negative areaRateInternal carries LcpComputer's status codes, and
 * debugInfo is a transient field kept out of the serialized form.
 */
class LcpMoment(
    @c_2("area_rate_internal") val areaRateInternal: Int,
    @c_2("time") val relativeTime: Long,
    @Transient val debugInfo: LcpDebugInfo?
) {
    /**
     * Counts stay 0 unless a collector of the matching ViewType was passed in.
     */
    @c_2("ivc")
    var imageCount = 0

    @c_2("livc")
    var loadedImageCount = 0

    @c_2("tvc")
    var textCount = 0

    @c_2("ltvc")
    var loadedTextCount = 0

    @c_2("vvc")
    var videoCount = 0

    @c_2("lvvc")
    var loadedVideoCount = 0

    @c_2("wvc")
    var webViewCount = 0

    @c_2("lwvc")
    var loadedWebViewCount = 0

    override fun toString(): String {
        return "LcpMoment(time=$relativeTime, areaRateInternal=$areaRateInternal, " +
            "ImageCount=$imageCount, loadedImageCount=$loadedImageCount, " +
            "TextCount=$textCount, loadedTextCount=$loadedTextCount, " +
            "videoCount=$videoCount, loadedVideoCount=$loadedVideoCount, " +
            "webViewCount=$webViewCount, loadedWebViewCount=$loadedWebViewCount)"
    }
}

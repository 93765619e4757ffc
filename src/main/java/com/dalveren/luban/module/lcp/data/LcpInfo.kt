package com.dalveren.luban.module.lcp.data

import com.google.gson.annotations.SerializedName

/** The LCP part of a page-loading report: the sequence as JSON, and a base64 JPEG of an empty page. */
class LcpInfo {
    @SerializedName("lcp_sequence_info")
    var lcpSequenceInfo: String = ""

    @SerializedName("screenshot_image")
    var screenshotImageString: String = ""
}

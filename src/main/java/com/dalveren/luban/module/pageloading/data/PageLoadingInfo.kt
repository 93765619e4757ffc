package com.dalveren.luban.module.pageloading.data

import com.google.gson.annotations.SerializedName
import config.RemoteConfig
import json.JsonConverter
import reportdata.ReportData

/**
 * One page load as the page-loading monitor reports it. Times are uptime ms: the page's creation
 * ([techStartTime]) and first draw ([techEndTime]), the business start when the page sets one, and
 * the moment it stopped looking blank ([bizEndTime]). [detectionEndType] tells how checking ended:
 * 1 not blank, 2 still blank, 0 capture failed, 4 page finishing (plus 100 with the segment method).
 * [hashCode] is the page's activity's, which keys its detector.
 */
class PageLoadingInfo(
    @SerializedName("page_id") val pageId: String,
    @Transient val hashCode: Int,
    @SerializedName("tech_start_time") val techStartTime: Long,
    @SerializedName("screenshot_is_sampled") val screenshotIsSampled: Boolean,
    config: RemoteConfig.PageLoadingConfig,
) : ReportData {
    @SerializedName("tech_end_time") var techEndTime: Long = 0L
    @SerializedName("biz_start_time") var bizStartTime: Long = 0L
    @SerializedName("biz_end_time") var bizEndTime: Long = 0L
    @SerializedName("biz_biz_load_time") var bizBizLoadTime: Long = 0L
    @SerializedName("biz_tech_load_time") var bizTechLoadTime: Long = 0L
    @SerializedName("detection_end_type") var detectionEndType: Int = 0
    @SerializedName("image_detection_algorithm") var imageDetectionAlgorithm: Int = 0
    @SerializedName("rn_error") var rnError: String = ""
    @SerializedName("try_detect_count") var tryDetectCount: Int = 0
    @SerializedName("max_try_count") val maxTryCount: Int = config.maxTryCount
    @SerializedName("main_color_ratio") var mainColorRatio: Double = 0.0
    @SerializedName("number_of_colors") var numberOfColors: Int = 0
    @SerializedName("detection_data") var detectionData: String = ""
    @SerializedName("original_image") var originalImage: String = ""
    @SerializedName("main_color_threshold") val mainColorThreshold: Double = config.mainColorThreshold
    @SerializedName("width_seg_count") val widthSegCount: Int = config.widthSegCount
    @SerializedName("height_seg_count") val heightSegCount: Int = config.heightSegCount
    @SerializedName("mini_valid_count") val miniValidCount: Int = config.miniValidCount

    override fun isHTTPData(): Boolean = false

    override suspend fun mapToJsonData(): String = JsonConverter.toJson(this)

    override fun taskName(): String = "PAGE_LOADING"

    companion object {
        /** The page-loading settings now in force. */
        fun currentConfig(): RemoteConfig.PageLoadingConfig? = RemoteConfig.getPageLoadingConfig()

        /** Whether captures are checked segment by segment rather than as a whole. */
        fun isNewDetectMethod(): Boolean = currentConfig()?.newDetectMethod ?: false
    }
}

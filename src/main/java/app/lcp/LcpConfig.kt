package app.lcp

import com.dalveren.luban.LuBanMulSDK
import com.google.gson.annotations.SerializedName

/** The LCP monitor's settings, read from the APM's remote settings (ccms "lcp") on each use. */
object LcpConfig {
    data class Settings(
        @SerializedName("enabled") val enabled: Boolean = false,
        /** Union of the loaded views' rectangles when false; a plain sum of their areas when true. */
        @SerializedName("use_simple_area") val useSimpleArea: Boolean = false,
        @SerializedName("traverse_interval_ms") val traverseIntervalMs: Long = 200L,
        @SerializedName("group_interval_ms") val groupIntervalMs: Long = 100L,
        @SerializedName("sequence_size") val sequenceSize: Int = 20,
        @SerializedName("frame_rate_interval_ms") val frameRateIntervalMs: Long = 500L,
        @SerializedName("screenshot_shoot_delay") val screenshotShootDelay: Long = 3000L,
        /** Pages whose sequence carries a screenshot when they stay empty. */
        @SerializedName("screenshot_page_ids") val screenshotPageIds: List<String> = emptyList(),
        @SerializedName("deduplicate_by_rate") val deduplicateByRate: Boolean = false,
    )

    private fun settings(): Settings = LuBanMulSDK.config?.ccms?.invoke()?.lcp ?: Settings()

    fun isEnabled(): Boolean = settings().enabled

    fun useSimpleArea(): Boolean = settings().useSimpleArea

    fun traverseIntervalMs(): Long = settings().traverseIntervalMs

    fun groupIntervalMs(): Long = settings().groupIntervalMs

    fun sequenceSize(): Int = settings().sequenceSize

    fun frameRateIntervalMs(): Long = settings().frameRateIntervalMs

    fun screenshotShootDelay(): Long = settings().screenshotShootDelay

    fun shouldAttachScreenShot(pageId: String?): Boolean = pageId != null && pageId in settings().screenshotPageIds

    fun deduplicateByRate(): Boolean = settings().deduplicateByRate
}

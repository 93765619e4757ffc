/*
 * Turns one page visit's frame summary into an APM record tagged FPS. The FrameInfo fields, page,
 * source page, scenario and screen refresh rate go into one JSON object.
 */
package fps

import com.google.gson.JsonObject
import reportdata.ReportData

/** The frame rate of one page visit. */
class FpsReport(
    private val pageId: String,
    private val fromPage: String,
    private val scenario: String,
    private val frameInfo: FrameInfo,
    private val refreshRate: Int
) : ReportData {

    override fun isHTTPData(): Boolean = false

    override suspend fun mapToJsonData(): String = JsonObject().apply {
        addProperty("page", pageId)
        addProperty("from_page", fromPage)
        addProperty("scenario", scenario)
        addProperty("elapsed_ms", frameInfo.elapsedMs)
        addProperty("frames", frameInfo.frameCount)
        // fps divides frames by elapsed time; for example, 540 frames over 10000 ms give 54.0, and
        // an elapsed time of zero or less gives 0.0.
        addProperty("fps", frameInfo.fps())
        addProperty("scroll_ms", frameInfo.scrollMs)
        addProperty("refresh_rate", refreshRate)
    }.toString()

    override fun taskName(): String = "FPS"
}

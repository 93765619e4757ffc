package tracking

import com.google.gson.JsonObject
import page.PageIdResolver

/** Parts of the media pages' tracking events. */
object AnalyticsHelper {
    /** The page on screen. */
    fun getPageId(): String = PageIdResolver.pageId.orEmpty()

    fun toBizParam(bizId: String): JsonObject = JsonObject().apply { addProperty("biz_id", bizId) }
}

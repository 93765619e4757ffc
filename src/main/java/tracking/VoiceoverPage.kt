/*
 * Builds each voice-over event as a JSON object with job_id and from_source, then adds the event's
 * own fields. It sends the object with the page type "voiceover_edit_page", the current page id as
 * page section, the event name as target type and the operation "action".
 */
package tracking

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** The voice-over edit page's tracking events, each reported with the media job id and where the media came from. */
class VoiceoverPage(private val tracker: AnalyticsTracker) {
    /**
     * Event fields are added after job_id and from_source, so a field with either key would
     * replace it. For example, onMediaAdded("j1", "video", null) sends
     * {"job_id":"j1","from_source":"","media_type":"video"} with target type "add_media".
     */
    private fun report(event: String, jobId: String, source: String?, fill: JsonObject.() -> Unit = {}) {
        val data = JsonObject().apply {
            addProperty("job_id", jobId)
            // A null source is sent as an empty string, so the key is always present.
            addProperty("from_source", source.orEmpty())
            fill()
        }
        // The page id is read when each event is sent, not when this object is built.
        tracker.track(data, PAGE, AnalyticsHelper.getPageId(), event, "action")
    }

    fun onMediaTypeSet(jobId: String, mediaType: String, source: String?) =
        report("media_type", jobId, source) { addProperty("media_type", mediaType) }

    fun onDataListSubmitted(jobId: String, actionType: JsonObject, source: String?, clips: JsonArray) =
        report("voiceover_list", jobId, source) {
            add("action", actionType)
            add("clips", clips)
        }

    fun onMediaAdded(jobId: String, mediaType: String, source: String?) =
        report("add_media", jobId, source) { addProperty("media_type", mediaType) }

    fun onMediaRemoved(jobId: String, mediaType: String, source: String?) =
        report("remove_media", jobId, source) { addProperty("media_type", mediaType) }

    fun onVoiceoverToggled(jobId: String, source: String?, toggleOn: Boolean) =
        report("keep_original_sound", jobId, source) { addProperty("on", toggleOn) }

    fun onVoiceoverSaved(jobId: String, duration: Int, source: String?, saved: Boolean) =
        report("save", jobId, source) {
            addProperty("duration", duration)
            addProperty("saved", saved)
        }

    /**
     * Deleting a voice-over is reported under the name "undo", with only the job id and source.
     */
    fun onVoiceoverDeleted(jobId: String, source: String?) = report("undo", jobId, source)

    fun onBackClicked(jobId: String, source: String?) = report("back", jobId, source)

    fun onActiveChanged(jobId: String, source: String?, isActive: Boolean) =
        report("active", jobId, source) { addProperty("active", isActive) }

    fun onRefresh(jobId: String, source: String?) = report("refresh", jobId, source)

    private companion object {
        const val PAGE = "voiceover_edit_page"
    }
}

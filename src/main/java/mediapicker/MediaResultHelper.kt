package mediapicker

import android.content.Intent
import com.dalveren.android.base.common.gson.Gsons
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import logging.Logger2
import media.MediaItem

/** Reads the media that a picker screen hands back in its result intent. */
object MediaResultHelper {
    private const val TAG = "MediaResultHelper"

    /** The list stored as JSON under [key]; null when the intent, the extra or its JSON is missing or broken. */
    fun parseMediaList(data: Intent?, key: String): List<MediaItem>? {
        val json = data?.getStringExtra(key) ?: return null
        return try {
            Gsons.getGson().fromJson<List<MediaItem>>(json, object : TypeToken<List<MediaItem>>() {}.type)
        } catch (e: JsonParseException) {
            Logger2.warn(TAG) { "parseMediaList($key) failed: ${e.message}" }
            null
        }
    }
}

/*
 * Converts voiceover clips into forms for a trim timeline. These are a JSON array of times
 * relative to a clip start, highlight ranges as fractions of a visible span, and a list of only
 * the clips that overlap that span.
 */
package media.voiceover

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dalveren.sz.mediasdk.data.SSZMediaVoiceoverData
import com.dalveren.sz.mediasdk.trim.MediaTrimHighlightView
import trim.TrimItem

internal object VoiceoverTimeline {
    fun toClipJsonArray(dataList: List<TrimItem>, initClipTime: Long): JsonArray {
        val jsonArray = JsonArray()
        // Times are shifted by initClipTime: a voiceover from 5000 to 8000 ms with initClipTime
        // 3000 gives start_time 2000 and end_time 5000.
        dataList.forEach { item ->
            jsonArray.add(JsonObject().also { jsonObject ->
                jsonObject.addProperty(
                    "start_time",
                    item.voiceover.startMillTime - initClipTime
                )
                jsonObject.addProperty(
                    "end_time",
                    item.voiceover.endMillTime - initClipTime
                )
                jsonObject.addProperty("is_undo", item.isUndo)
                jsonObject.addProperty("in_video", item.inVideo)
            })
        }
        return jsonArray
    }

    // Start and end of the voiceover, clipped to the given span, as fractions of that span
    fun toHighlightRange(
        data: SSZMediaVoiceoverData,
        startPosition: Long,
        endPosition: Long,
    ): MediaTrimHighlightView.Range<Float, Float> {
        // A zero-length span makes totalTime 0, so the fractions come out as NaN or infinity.
        val totalTime = (endPosition - startPosition).toFloat()
        // For a span of 1000 to 3000 and a voiceover of 500 to 2000, the start clamps to 1000,
        // giving 0.0, and the end gives 1000 / 2000 = 0.5.
        val startRange =
            (kotlin.math.max(data.startMillTime, startPosition) - startPosition).toFloat() / totalTime
        val endRange =
            (kotlin.math.min(data.endMillTime, endPosition) - startPosition).toFloat() / totalTime
        return MediaTrimHighlightView.Range(startRange, endRange)
    }

    fun toHighlightRanges(
        voiceOverList: List<SSZMediaVoiceoverData>,
        startPosition: Long,
        endPosition: Long,
    ): List<MediaTrimHighlightView.Range<Float, Float>> {
        val ranges = ArrayList<MediaTrimHighlightView.Range<Float, Float>>()
        voiceOverList.forEach {
            ranges.add(toHighlightRange(it, startPosition, endPosition))
        }
        return ranges
    }

    fun copyOverlappingVoiceovers(
        src: List<SSZMediaVoiceoverData>,
        dest: MutableList<SSZMediaVoiceoverData>,
        startPosition: Long,
        endPosition: Long,
    ) {
        // dest is emptied first, so afterwards it holds only the overlapping clips, in src order;
        // each kept clip is also stashed.
        dest.clear()
        src.forEach { voiceover ->
            if (overlaps(voiceover, startPosition, endPosition)) {
                dest.add(voiceover)
                voiceover.stash()
            }
        }
    }

    fun overlaps(
        data: SSZMediaVoiceoverData,
        startPosition: Long,
        endPosition: Long,
    ): Boolean {
        // For a span of 1000 to 3000, a clip that ends exactly at 1000 or starts exactly at 3000
        // does not count as overlapping.
        return data.endMillTime > startPosition && data.startMillTime < endPosition
    }
}

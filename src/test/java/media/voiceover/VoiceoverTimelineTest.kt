/*
 * Checks VoiceoverTimeline's arithmetic for voiceover clips against a span, here 1000 to 5000 ms:
 * whether a clip overlaps it, where a clip lands as fractions of it, which clips are copied into a
 * list, and how clip times are written to JSON.
 */
package media.voiceover

import com.dalveren.sz.mediasdk.data.SSZMediaVoiceoverData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class VoiceoverTimelineTest {
    /**
     * Each clip gets a path made from its start time, plus the given range.
     */
    private fun clip(start: Long, end: Long) = SSZMediaVoiceoverData("/vo/$start.m4a").apply { setRange(start, end) }

    @Test
    fun overlapIsStrictAtBothEdges() {
        // A clip ending exactly at the span start, or starting exactly at its end, does not
        // overlap.
        assertFalse(VoiceoverTimeline.overlaps(clip(0, 1000), 1000, 5000))
        assertFalse(VoiceoverTimeline.overlaps(clip(5000, 6000), 1000, 5000))
        assertTrue(VoiceoverTimeline.overlaps(clip(999, 1001), 1000, 5000))
    }

    @Test
    fun highlightRangeIsClippedToTheSpanAsFractions() {
        // Fractions are over the span length 4000: the start 0 is clipped up to 1000 and gives 0,
        // and the end gives (3000 - 1000) / 4000 = 0.5.
        val inside = VoiceoverTimeline.toHighlightRange(clip(0, 3000), 1000, 5000)
        assertEquals(0f, inside.start, 0f)
        assertEquals(0.5f, inside.end, 0f)
        // Only the end is clipped here: the start gives (6000 - 1000) / 4000 = 1.25, and the end,
        // clipped to 5000, gives 1.
        val after = VoiceoverTimeline.toHighlightRange(clip(6000, 7000), 1000, 5000)
        assertEquals(1.25f, after.start, 0f)
        assertEquals(1f, after.end, 0f)
    }

    @Test
    fun copyKeepsOnlyOverlappingClipsInOrderAndStashesThem() {
        val a = clip(500, 1500)
        val b = clip(2000, 3000)
        val dest = mutableListOf(clip(9000, 9500))
        VoiceoverTimeline.copyOverlappingVoiceovers(listOf(clip(0, 1000), a, b), dest, 1000, 5000)
        // The destination's earlier clip is gone, the clip ending at the span start is left out,
        // and the same instances keep their order.
        assertEquals(listOf(a, b), dest)
        a.setRange(4000, 4500)
        // restore brings back the range stashed during the copy, not the one set just before.
        a.restore()
        assertEquals(500L, a.startMillTime)
    }

    @Test
    fun clipTimesAreReportedRelativeToTheClipStart() {
        val item = clip(5000, 6000).toTrimItem(0, 10000, undo = true)
        val json = VoiceoverTimeline.toClipJsonArray(listOf(item), 2000)[0].asJsonObject
        // Times are relative to the clip start 2000: 5000 - 2000 = 3000 and 6000 - 2000 = 4000.
        assertEquals(3000L, json["start_time"].asLong)
        assertEquals(4000L, json["end_time"].asLong)
        assertTrue(json["is_undo"].asBoolean)
        assertTrue(json["in_video"].asBoolean)
    }
}

/*
 * Tests VoiceOverViewModel on a media entity clipped to 1000–8000 ms of a 10 s video that carries
 * two voiceover clips: "before" at 0–900, outside the clip, and "kept" at 2000–3000, inside it.
 * model() passes the entity in a Bundle under "media_entity" and requires initData to accept it.
 * The tests check which clips are editable, half-open hit testing, rejection of a zero-length
 * recording, the order of undo, and what the save and restore results report for deletion.
 */
package video.voiceover

import android.app.Application
import android.os.Bundle
import com.dalveren.sz.mediasdk.data.SSZMediaVoiceoverData
import com.dalveren.sz.mediasdk.ui.view.bottombar.MediaEditBottomBarEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VoiceOverViewModelTest {
    private fun clip(path: String, start: Long, end: Long) = SSZMediaVoiceoverData(path).apply { setRange(start, end) }

    private val before = clip("/vo/before.m4a", 0, 900)
    private val kept = clip("/vo/kept.m4a", 2000, 3000)

    private fun model(): VoiceOverViewModel {
        val entity = MediaEditBottomBarEntity("driver_1", "/sdcard/ride.mp4", 10_000).apply {
            setClipTime(1000, 8000)
            voiceoverList = listOf(before, kept)
        }
        return VoiceOverViewModel(RuntimeEnvironment.getApplication()).apply {
            assertTrue(initData(Bundle().apply { putParcelable("media_entity", entity) }))
        }
    }

    @Test
    fun pageWithoutAVideoDoesNotOpen() {
        assertFalse(VoiceOverViewModel(RuntimeEnvironment.getApplication()).initData(Bundle()))
    }

    @Test
    fun onlyClipsOnTheEditedPartAreEditedAndHitsAreHalfOpen() {
        val vm = model()
        assertEquals(1000L, vm.getStartPosition())
        // Only "kept" is listed, because "before" ends at 900, ahead of the clip start at 1000.
        assertEquals(listOf(kept), vm.voiceOverList())
        assertSame(kept, vm.findVoiceover(2000))
        // The hit test is half-open [start, end): 2000 finds "kept", but 3000 does not.
        assertNull(vm.findVoiceover(3000))
        // A zero-length clip (4000 to 4000) is refused, and refusing it does not count as a
        // change.
        assertNull(vm.addRecord(clip("/vo/empty.m4a", 4000, 4000)))
        assertFalse(vm.hasChanged())
    }

    @Test
    fun undoTakesOffTheLastClipAndSaveOrExitReportWhatToDelete() {
        val vm = model()
        val recorded = vm.addRecord(clip("/vo/new.m4a", 4000, 5000))!!
        assertTrue(vm.hasChanged())
        // undoLast returns the start of the clip it removes: the new recording (4000), then "kept"
        // (2000), and -1 once no editable clip is left. "before" is never offered.
        assertEquals(4000L, vm.undoLast())
        assertEquals(2000L, vm.undoLast())
        assertEquals(-1L, vm.undoLast())

        val saved = vm.saveResult()!!
        assertEquals(listOf(before), saved.voiceoverList)
        // Saving keeps only "before" and lists both removed clips for deletion, newest first.
        assertEquals(listOf(recorded.path, kept.path), saved.deletedIds)
        val restored = vm.restoreResult()!!
        assertEquals(listOf(before, kept), restored.voiceoverList)
        // Restoring brings back the original two clips and deletes only the file recorded in this
        // session.
        assertEquals(listOf(recorded.path), restored.deletedIds)
        // Only the two undos that removed a clip are counted; the third returned -1.
        assertEquals(2, vm.reportInfo().count { it.isUndo })
    }
}

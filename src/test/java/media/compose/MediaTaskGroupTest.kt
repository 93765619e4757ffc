/*
 * Drives MediaTaskGroup with BaseMusicTask steps that the test controls, and records what its
 * listener receives. Steps report progress, success or an error through the base class methods
 * exposed here. Before checking the recorder, each test runs Robolectric's main looper, so
 * anything posted there has been delivered.
 */
package media.compose

import android.app.Application
import android.os.Looper
import music.task.BaseMusicTask
import music.task.MusicTaskListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaTaskGroupTest {
    /** A task driven by the test. */
    private class Step : BaseMusicTask() {
        var cancelled = false
        override fun isMusicDownloaded() = false
        /**
         * Calls the base cancel first, then records that the group asked for the cancel.
         */
        override fun cancel() {
            super.cancel()
            cancelled = true
        }

        fun progress(p: Float) = updateProgress(p)
        fun done() = notifyResult()
        fun fail(code: Int) = notifyError(code)
    }

    private class Recorder : MusicTaskListener {
        val progress = mutableListOf<Float>()
        val results = mutableListOf<Int>()
        override fun onProgressUpdate(progress: Float) {
            this.progress.add(progress)
        }

        override fun onComplete(resultCode: Int) {
            results.add(resultCode)
        }
    }

    /**
     * Runs every task queued on the paused main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun progressIsTheMeanAndCompletionComesOnceAllAreDone() {
        val a = Step()
        val b = Step()
        val listener = Recorder()
        MediaTaskGroup(listOf(a, b), listener).execute()
        a.progress(0.5f)
        a.progress(0.2f)
        b.done()
        a.done()
        idle()
        // Progress is the mean over both steps. a at 0.5 gives 0.25, a's drop to 0.2 reports
        // nothing, and b done counts as 1, so (0.5 + 1) / 2 = 0.75. The final done adds one result
        // of 0, not another progress value.
        assertEquals(listOf(0.25f, 0.75f), listener.progress)
        assertEquals(listOf(0), listener.results)
    }

    @Test
    fun firstErrorEndsTheGroupAndCancelsTheRest() {
        val a = Step()
        val b = Step()
        val listener = Recorder()
        MediaTaskGroup(listOf(a, b), listener).execute()
        a.fail(-3)
        b.fail(-4)
        idle()
        // Only the first error code reaches the listener; b's later -4 is not reported.
        assertEquals(listOf(-3), listener.results)
        assertTrue(b.cancelled)
    }

    @Test
    fun emptyGroupCompletesAtOnce() {
        val listener = Recorder()
        MediaTaskGroup(emptyList(), listener).execute()
        idle()
        // With no tasks the group reports the completion code 0 straight away.
        assertEquals(listOf(0), listener.results)
    }
}

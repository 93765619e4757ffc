package app.safe.runnable

import android.app.Application
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SafeRunnerTest {

    @Test
    fun aWrappedTaskRunsAndItsFailureNeverReachesTheCaller() {
        var ran = false
        SafeRunner.wrap {
            ran = true
            throw IllegalStateException("boom")
        }.run()
        assertTrue(ran)
    }

    @Test(expected = NullPointerException::class)
    fun wrappingNothingFailsAtOnce() {
        SafeRunner.wrap(null)
    }
}

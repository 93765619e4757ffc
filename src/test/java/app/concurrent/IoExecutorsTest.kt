package app.concurrent

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertTrue
import org.junit.Test

class IoExecutorsTest {

    @Test
    fun ioWorkRunsOnTheNamedIoThreads() {
        val name = runBlocking { withContext(DispatcherHolder.getIoDispatcher()) { Thread.currentThread().name } }
        assertTrue(name, name.startsWith("thread-io-"))
    }
}

/*
 * Runs the NTP init task against the local NtpServer and checks the offset it leaves in
 * TimeProvider. tearDown restores the saved hosts and a zero server offset, and restarts the
 * server on the mock URL's port in case a test stopped it.
 */
package com.dalveren.foody.driver.global.init.tasks

import app.config2.GlobalConfig
import java.net.URI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.NtpServer
import time.TimeProvider

/** The app's time sync asks the time server where the app's hosts point (the server replacement's port, over UDP). */
@RunWith(RobolectricTestRunner::class)
class NtpInitTaskTest {

    private val hosts = NtpInitTask.hosts

    @After
    fun tearDown() {
        NtpInitTask.hosts = hosts
        NtpServer.clockOffsetMillis = 0
        NtpServer.start(URI.create(GlobalConfig.getUrlMock()!!).port)
    }

    @Test
    fun setsTheAppClockToTheTimeServersTime() {
        NtpServer.clockOffsetMillis = -7_000

        NtpInitTask.run()

        assertTrue(TimeProvider.isServerTimeSynced())
        // A server clock 7000 ms behind should make TimeProvider.now() lag the system clock by
        // seven seconds, within 100 ms.
        assertEquals(-7_000.0, (TimeProvider.now() - System.currentTimeMillis()).toDouble(), 100.0)
    }

    @Test
    fun keepsTheClockWhenNoServerAnswers() {
        TimeProvider.setServerTimeOffset(1_234)
        NtpServer.stop()
        // With one host kept and the server stopped, the run fails, and the earlier offset of 1234
        // ms must survive within 5 ms.
        NtpInitTask.hosts = NtpInitTask.hosts.take(1)

        NtpInitTask.run()

        assertEquals(1_234.0, (TimeProvider.now() - System.currentTimeMillis()).toDouble(), 5.0)
    }
}
